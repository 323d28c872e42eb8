#!/usr/bin/env bash
# The start command: tools/start.sh [-e key=value]... [ActivityClass|link|-] [steps-file]
# Runs the app under Robolectric with the stand-in server on loopback; prints the screen after
# each step and writes PNGs into target/start/. BUILD_DIR=<dir> builds there instead of target/.
# Each -e puts a string extra into the started activity's intent (as a tapped push notification
# hands on its data).
set -euo pipefail
cd "$(dirname "$0")/.."
extras=""
while [ "${1:-}" = "-e" ]; do
    [ -n "$extras" ] || { extras="$(mktemp)"; trap 'rm -f "$extras"' EXIT; }
    printf '%s\n' "$2" >> "$extras"
    shift 2
done
steps=""
[ $# -gt 1 ] && steps="$(cd "$(dirname "$2")" && pwd)/$(basename "$2")"
"$(dirname "$0")/slot.sh" mvn -B -q -o -DbuildDir="${BUILD_DIR:-$PWD/target}" test-compile exec:exec@start -Dstart.activity="${1:--}" -Dstart.steps="$steps" -Dstart.extras="$extras"
