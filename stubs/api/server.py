#!/usr/bin/env python3
"""Stub API server: a small working replacement for the app's HTTP API, which can't be had here.

It answers every endpoint that io.APIService calls (under /API/m) and the filters' /suggest, from
the topics, listings, reviews, stories and places in data.json beside it. On the same port it takes
the analytics collector's hits, reverse-geocodes from the places table, and serves plain
placeholder images for listings and static maps. Unknown ids get a 404 with an error.

    python3 stubs/api/server.py [--port N]      (default: $ELMEVIA_API_PORT or 8765)
"""
import argparse
import hashlib
import json
import os
import re
import struct
import threading
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
TOPICS = {t["id"]: t for t in DATA["topics"]}
LISTINGS = {(l["_appid"], l["id"]): l for l in DATA["listings"]}
PAGE_SIZE = 10
HITS, FEEDBACK, USERS = [], [], {}
LOCK = threading.Lock()


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def topic(app_id):
    t = TOPICS.get(int(app_id))
    if t is None:
        raise ApiError(404, "unknown app %s" % app_id)
    return t


def listing(app_id, listing_id):
    l = LISTINGS.get((int(app_id), int(listing_id)))
    if l is None:
        raise ApiError(404, "unknown listing %s/%s" % (app_id, listing_id))
    return l


def field_map(t):
    return {f["db_name"]: f for f in t["fields"]}


# ---- URLs the app reads and loads ---------------------------------------------------------------

BASE = {"url": ""}


def listing_url(l):
    return "%s/%s/%d" % (topic(l["_appid"])["url"], re.sub(r"[^a-z0-9]+", "-", l["title"].lower()), l["id"])


def image_url(kind, key):
    return "%s/img/%s/%s.png" % (BASE["url"], kind, key)


def row(l):
    """A listing as the results page reads it: its fields plus the reserved keys."""
    out = {k: v for k, v in l.items() if k not in ("phone", "email", "address")}
    out["image"] = image_url("listing", l["id"])
    out["_url"] = listing_url(l)
    out["_full_title"] = "%s (%s)" % (l["title"], topic(l["_appid"])["singular"])
    return out


# ---- Filters, sort and paging --------------------------------------------------------------------

def parse_filters(query):
    """filters[j][0]=field, filters[j][1]=operator, filters[j][2]=arg or filters[j][2][]=args."""
    filters = {}
    for key, value in query:
        m = re.match(r"filters\[(\d+)\]\[(\d)\](\[\])?$", key)
        if not m:
            continue
        f = filters.setdefault(int(m.group(1)), {"args": []})
        if m.group(2) == "0":
            f["field"] = value
        elif m.group(2) == "1":
            f["op"] = value
        else:
            f["args"].append(value)
    return [filters[j] for j in sorted(filters)]


def number(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return None


def matches(l, f):
    value = l.get(f.get("field"))
    if value is None:
        return False
    op, args = f.get("op", "="), f["args"]
    if op == "LIKE":
        return any(a.lower() in str(value).lower() for a in args)
    if op == "BETWEEN":
        low, high, v = number(args[0]), number(args[-1]), number(value)
        return None not in (low, high, v) and low <= v <= high
    return any(str(value) == a for a in args)


def sort_key(field):
    def key(l):
        v = l.get(field)
        n = number(v)
        # Ties keep the order of the ids, so the other direction is the exact reverse.
        return (0, n, "", l["id"]) if n is not None else (1, 0, str(v).lower(), l["id"])
    return key


def listings_page(app_id, query):
    t = topic(app_id)
    params = dict(query)
    try:
        page = int(params.get("page", "0"))
    except ValueError:
        raise ApiError(400, "bad page %r" % params.get("page"))
    found = [l for (a, _), l in LISTINGS.items() if a == t["id"]]
    for f in parse_filters(query):
        found = [l for l in found if matches(l, f)]
    field = params.get("sort_by") or t["sort_field"]
    ascending = (params.get("sort_dir") or t["sort_dir"]) == "ASC"
    found.sort(key=sort_key(field), reverse=not ascending)
    chunk = found[page * PAGE_SIZE:(page + 1) * PAGE_SIZE]
    return {"listings": [row(l) for l in chunk], "page": page, "total": len(found)}


# ---- Answers -------------------------------------------------------------------------------------

def app_config(app_id, query):
    t = topic(app_id)
    app = {k: t[k] for k in ("id", "name", "sort_field", "sort_dir", "singular", "plural", "url",
                             "compare_enabled", "search_enabled")}
    return {"app": app, "fields": t["fields"], "template": t["template"], "sort": t["sort"],
            "filters": t["filters"]}


def search(term, app_id=None):
    term = (term or "").strip()
    results = []
    if len(term) >= 2:
        low = term.lower()
        for t in DATA["topics"]:
            if app_id is None and low in t["name"].lower():
                results.append({"label": highlight(t["name"], term), "label_header": "Topic",
                                "url": t["url"], "type": "app", "id": t["id"], "app_id": t["id"], "img": None})
        for l in DATA["listings"]:
            if (app_id is None or l["_appid"] == app_id) and low in l["title"].lower():
                results.append({"label": highlight(l["title"], term), "label_header": topic(l["_appid"])["name"],
                                "url": listing_url(l), "type": "item", "id": l["id"], "app_id": l["_appid"],
                                "img": image_url("listing", l["id"])})
    return {"val": term, "results": results}


def highlight(text, term):
    i = text.lower().index(term.lower())
    return "%s<b>%s</b>%s" % (text[:i], text[i:i + len(term)], text[i + len(term):])


def suggest(app_id, params):
    field, value = params.get("field", ""), params.get("value", "")
    if len(value) < 2:
        return []
    low = value.lower()
    leading = params.get("leading_wild") == "true"
    seen, out = set(), []
    for (a, _), l in sorted(LISTINGS.items()):
        v = str(l.get(field, ""))
        hit = low in v.lower() if leading else v.lower().startswith(low)
        if a == topic(app_id)["id"] and hit and v not in seen:
            seen.add(v)
            out.append({"key": v, "value": v})
    out = out[:int(params.get("limit", "10"))]
    if params.get("include_verbatim") == "true":
        out.insert(0, {"key": "=", "value": value, "verbatim": True})
    return out


def field_component(label, value, field_type=None):
    c = {"type": "field", "label": label, "val": value}
    if field_type:
        c["field_type"] = field_type
    return c


def scores_grid(t, ls):
    """A column grid of the topic's rating and meter fields, one column per field and listing."""
    fields = [f for f in t["fields"] if f.get("percentiles") or f["data_type"] == "rating"]
    return {"type": "column_grid",
            "fields": [f for f in fields for _ in ls],
            "data": [str(l.get(f["db_name"], "")) for f in fields for l in ls]}


def place(l):
    city = l["address"].split(", ", 1)[1]
    return next(p for p in DATA["places"] if p["formatted_address"] == city)


def detail(app_id, listing_id):
    t, l = topic(app_id), listing(app_id, listing_id)
    fm = field_map(t)
    url = listing_url(l)
    specs = [[fm[k]["name"], str(l[k])] for k in fm if k in l and k != "title"]
    similar = [row(o) for (a, i), o in sorted(LISTINGS.items()) if a == t["id"] and i != l["id"]][:6]
    p = place(l)
    sections = [
        {"header": "Overview", "children": [
            field_component(fm[k]["name"], str(l[k])) for k in fm if k in l and fm[k]["data_type"] == "text" and k != "title"
        ] + [field_component("Phone", {"display": l["phone"], "tel": l["phone"]}, "phone"),
             field_component("Website", {"display": url, "url": url}, "url"),
             field_component("Email", l["email"], "email"),
             field_component("Address", l["address"], "address"),
             {"type": "field", "label": "About", "style": "Html",
              "html": "<p><b>%s</b> is a %s by %s.</p>" % (l["title"], t["singular"], l.get("brand", l.get("city")))}]},
        {"header": "Scores", "children": [scores_grid(t, [l])]},
        {"header": "Specs", "children": [{"type": "table", "header": ["Spec", "Value"], "rows": specs}]},
        {"header": "Similar %s" % t["plural"], "children": [{
            "type": "field_table", "title": "Similar %s" % t["plural"], "fields": t["fields"],
            "template": [r["fields"][0] for r in t["template"][1:3]],
            "options": {"title_field": "title", "image_field": "image", "fixed_height": True},
            "data": similar}]},
        {"header": "Location", "children": [{"type": "map", "address": l["address"], "lat": p["lat"],
                                             "lng": p["lng"], "full_address": l["address"]}]},
        {"header": "More", "children": [{"type": "tabbed", "title": ["Summary", "Details"], "children": [
            {"type": "listing_detail", "app_id": t["id"], "listing_id": l["id"], "softjoin_id": 1, "title": "Summary"},
            {"type": "table", "header": ["Field", "Value"], "rows": specs[:3]}]}]},
    ]
    reviews = [r for r in DATA["reviews"] if r["app_id"] == t["id"] and r["listing_id"] == l["id"]]
    return {"appId": t["id"], "listingId": l["id"], "title": l["title"], "url": url,
            "images": [image_url("listing", l["id"]), image_url("listing", "%d-2" % l["id"])],
            "action": {"label": "Visit website", "url": url},
            "review_count": len(reviews),
            "review_avg": round(sum(r["rating"] for r in reviews) / len(reviews), 1) if reviews else 0,
            "sections": sections}


def softjoin(params):
    l = listing(params.get("app_id", "-1"), params.get("listing_id", "-1"))
    t = topic(l["_appid"])
    facts = "".join("<li>%s: %s</li>" % (f["name"], l[f["db_name"]]) for f in t["fields"]
                    if f["db_name"] in l and f["db_name"] != "title")
    return {"html": "<p>%s at a glance</p><ul>%s</ul>" % (l["title"], facts)}


def reviews(app_id, listing_id):
    listing(app_id, listing_id)
    found = [r for r in DATA["reviews"] if r["app_id"] == int(app_id) and r["listing_id"] == int(listing_id)]
    return {"reviews": [{"review": {"title": r["title"], "text": r["text"]}, "user": {"name": r["user"]},
                         "rating": {"main": r["rating"]}} for r in found]}


def bookmark_item(l):
    return {"type": 8, "appId": l["_appid"], "listingId": l["id"], "title": l["title"],
            "subtitle": topic(l["_appid"])["name"], "image": image_url("listing", l["id"]), "url": listing_url(l)}


def bookmarks(query):
    pairs = {}
    for key, value in query:
        m = re.match(r"l\[(\d+)\]\[([01])\]$", key)
        if m:
            pairs.setdefault(m.group(1), [None, None])[int(m.group(2))] = value
    found = [LISTINGS.get((int(a), int(i))) for a, i in pairs.values() if a and i and a.isdigit() and i.isdigit()]
    return {"bookmarks": [bookmark_item(l) for l in found if l]}


def compare(app_id, id1, id2):
    t = topic(app_id)
    ls = [listing(app_id, id1), listing(app_id, id2)]
    fm = field_map(t)
    rows = [[fm[k]["name"]] + [str(l.get(k, "")) for l in ls] for k in fm if k not in ("title", "image")]
    return {"appId": t["id"], "url": t["url"],
            "listings": [{"title": l["title"], "url": listing_url(l), "image": {"src": image_url("listing", l["id"])}}
                         for l in ls],
            "sections": [{"header": "Scores", "children": [scores_grid(t, ls)]},
                         {"header": "Specs", "children": [{"type": "table", "header": [""] + [l["title"] for l in ls],
                                                           "rows": rows}]}]}


def stories(identifier):
    if identifier != DATA["identifier"]:
        raise ApiError(404, "unknown identifier %s" % identifier)
    return {"stories": [dict(s, type=8, url="%s/stories/%d" % (BASE["url"], s["id"]),
                             image=image_url("story", s["id"])) for s in DATA["stories"]]}


def login(params):
    token = params.get("token", "")
    m = re.match(r"standin\.(.+@.+)\.[0-9a-f-]+$", token)
    if not m:
        raise ApiError(400, "bad token")
    with LOCK:
        uid = USERS.setdefault(m.group(1), 1 + len(USERS))
    return {"user": {"id": uid, "email": m.group(1)}}, {"Refresh-Token": uuid.uuid4().hex}


def reverse_geocode(params):
    lat, lng = (float(x) for x in params.get("latlng", "0,0").split(","))
    ordered = sorted(DATA["places"], key=lambda p: (p["lat"] - lat) ** 2 + (p["lng"] - lng) ** 2)
    return {"status": "OK", "results": [{"formatted_address": p["formatted_address"],
                                         "geometry": {"location": {"lat": p["lat"], "lng": p["lng"]}}}
                                        for p in ordered]}


def placeholder_png(key, size=64):
    """A plain square in a colour taken from the key."""
    r, g, b = hashlib.md5(key.encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes([r, g, b]) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


ROUTES = [
    (r"/API/m/search", lambda m, q, p: search(p.get("s"), int(p["app_id"]) if "app_id" in p else None)),
    (r"/API/m/sync", lambda m, q, p: {"topics": [{k: t[k] for k in ("id", "name", "icon", "color")}
                                                 for t in DATA["topics"]]}),
    (r"/API/m/app/(-?\d+)", lambda m, q, p: app_config(m.group(1), q)),
    (r"/API/m/app/(\d+)/listings", lambda m, q, p: listings_page(m.group(1), q)),
    (r"/API/m/app/(\d+)/home", lambda m, q, p: listings_page(m.group(1), [("page", p.get("page", "0"))])),
    (r"/API/m/app/(\d+)/search", lambda m, q, p: search(p.get("s"), topic(m.group(1))["id"])),
    (r"/API/m/app/(\d+)/suggest", lambda m, q, p: suggest(m.group(1), p)),
    (r"/API/m/app/(-?\d+)/listings/(-?\d+)", lambda m, q, p: detail(m.group(1), m.group(2))),
    (r"/API/m/softjoin", lambda m, q, p: softjoin(p)),
    (r"/API/m/app/(\d+)/listings/(\d+)/reviews", lambda m, q, p: reviews(m.group(1), m.group(2))),
    (r"/API/m/users", lambda m, q, p: login(p)),
    (r"/API/m/bookmark/0", lambda m, q, p: bookmarks(q)),
    (r"/API/m/app/(\d+)/compare/(\d+)/(\d+)", lambda m, q, p: compare(m.group(1), m.group(2), m.group(3))),
    (r"/API/m/vse/([^/]+)", lambda m, q, p: {"identifier": topic_identifier(m.group(1)), "name": DATA["name"],
                                             "topics": [t["id"] for t in DATA["topics"]]}),
    (r"/API/m/vse/([^/]+)/stories", lambda m, q, p: stories(m.group(1))),
    (r"/API/m/report/feedback", lambda m, q, p: record(FEEDBACK, p)),
    (r"/ajax_store_analytics", lambda m, q, p: record(HITS, p)),
]


def topic_identifier(identifier):
    if identifier != DATA["identifier"]:
        raise ApiError(404, "unknown identifier %s" % identifier)
    return identifier


def record(store, params):
    with LOCK:
        store.append(params)
    return {"ok": True}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="application/json", headers=None):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self, body=""):
        parts = urlsplit(self.path)
        query = parse_qsl(parts.query, keep_blank_values=True) + parse_qsl(body, keep_blank_values=True)
        params = dict(query)
        path = parts.path
        if path.startswith("/img/") or path == "/maps/api/staticmap":
            return self.answer(200, placeholder_png(path + parts.query), "image/png")
        if path == "/maps/api/geocode/json":
            return self.answer(200, json.dumps(reverse_geocode(params)).encode())
        if path.startswith("/stories/"):
            return self.answer(200, b"<html><body><h1>Story</h1></body></html>", "text/html")
        for pattern, handler in ROUTES:
            m = re.fullmatch(pattern, path)
            if m:
                try:
                    result = handler(m, query, params)
                    data, headers = result if isinstance(result, tuple) else (result, {})
                    return self.answer(200, json.dumps({"data": data}).encode(), headers=headers)
                except ApiError as e:
                    return self.answer(e.status, json.dumps({"error": str(e)}).encode())
        self.answer(404, json.dumps({"error": "no such endpoint %s" % path}).encode())

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        length = int(self.headers.get("Content-Length", "0"))
        self.handle_request(self.rfile.read(length).decode())

    def log_message(self, fmt, *args):
        if os.environ.get("ELMEVIA_API_LOG"):
            super().log_message(fmt, *args)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=int(os.environ.get("ELMEVIA_API_PORT", "8765")))
    port = parser.parse_args().port
    BASE["url"] = "http://127.0.0.1:%d" % port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub API server on %s" % BASE["url"], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
