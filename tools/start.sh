#!/usr/bin/env bash
# The start command: tools/start.sh [ActivityClass|-] [steps-file]
# Runs the app under Robolectric with the stand-in server on loopback; prints the screen after
# each step and writes PNGs into target/start/. BUILD_DIR=<dir> builds there instead of target/.
set -euo pipefail
cd "$(dirname "$0")/.."
steps=""
[ $# -gt 1 ] && steps="$(cd "$(dirname "$2")" && pwd)/$(basename "$2")"
"$(dirname "$0")/slot.sh" mvn -B -q -o -DbuildDir="${BUILD_DIR:-$PWD/target}" test-compile exec:exec@start -Dstart.activity="${1:--}" -Dstart.steps="$steps"
