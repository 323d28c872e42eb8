#!/usr/bin/env bash
# Runs a command while holding one of the machine's build slots (the ones tools/build-list.py
# takes), so that several people's builds don't run at once: tools/slot.sh <command...>
slots=${BUILD_LIST_SLOTS:-3}
while true; do
  for i in $(seq 0 $((slots - 1))); do
    exec 9>"/tmp/build-list-slot-$i.lock"
    if flock -n 9; then "$@"; rc=$?; exec 9>&-; exit $rc; fi
    exec 9>&-
  done
  sleep 2
done
