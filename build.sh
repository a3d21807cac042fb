#!/usr/bin/env bash
# Builds the app and runs its tests (Robolectric) on a clean checkout: ./build.sh [extra mvn args]
set -euo pipefail; cd "$(dirname "$0")"
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip; }
command -v mvn >/dev/null || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q maven; }
exec mvn -B test "$@"   # not -q: it hides surefire's "Tests run:" line
