#!/usr/bin/env bash
# Unpacks every AAR that Maven copied: its classes go to the class output (so they are on the
# compile and test class paths), its res/ into the aapt run that makes R.java for the app and for
# each library package, and the binary resource package that Robolectric reads.
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
args=() pkgs=()
mkdir -p "$classes" "$gen"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
