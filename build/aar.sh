#!/usr/bin/env bash
# Unpacks the AARs Maven fetched (classes onto the class paths) and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar/$(basename "$aar" .aar); rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case "$aar" in *monitor*|*espresso*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_
