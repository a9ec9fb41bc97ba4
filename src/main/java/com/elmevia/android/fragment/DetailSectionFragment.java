package com.elmevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.DetailSection;
import com.elmevia.android.ui.component.SectionListComponent;

/**
 * Shows one detail section. The constructor retains the instance, so the section survives
 * configuration changes; its view is built again with the new activity.
 */
public class DetailSectionFragment extends Fragment {

    private DetailSection section;

    private SectionListComponent sectionView;
    private ViewGroup container;

    public DetailSectionFragment() {
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // keeps a reference to the container so refresh() can reload its contents
        return this.container = (ViewGroup) inflater.inflate(R.layout.fragment_detail_section, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The section view holds the activity it was built in.
        sectionView = null;
    }

    /**
     * Does nothing until a section is set. The section view is built once and reused. On later
     * calls it is detached from its old parent first, because a view can have only one parent.
     */
    private void refresh() {
        if (this.section != null) {
            if (getActivity() != null) {
                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(section.header);
            }

            if (sectionView != null) {
                ((ViewGroup) sectionView.getParent()).removeView(sectionView);
            } else {
                sectionView = new SectionListComponent(this.getContext(), section);
            }

            container.removeAllViews();
            container.addView(sectionView);
            sectionView.inflateSections();
        }
    }

    public void setSection(DetailSection section) {
        this.section = section;

        // Before the view exists, the section is only stored, and onViewCreated shows it.
        if (this.getView() != null) {
            this.refresh();
        }
    }
}
