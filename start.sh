#!/usr/bin/env bash
# The README's start: the stub API server on 127.0.0.1, then the app under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${ELMEVIA_API_PORT:-8765}"
python3 stubs/api/server.py --port "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapi.port="$PORT" "$@" 2>&1 | grep -v '^\[Robolectric\] WARN'
