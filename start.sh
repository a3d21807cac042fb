#!/usr/bin/env bash
# Starts the program: the stand-in server from stubs/ on 127.0.0.1, the app pointed at it, and the
# launcher activity with the real APP under Robolectric (the host). Prints what the main screen shows
# and saves a screenshot to target/main-screen.png.
set -euo pipefail; cd "$(dirname "$0")"
exec ./build.sh -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false "$@"
