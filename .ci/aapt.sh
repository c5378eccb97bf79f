#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go into target/classes, test-only ones into target/test-classes) and makes R with Debian's aapt.
set -euo pipefail
target=$1; gen=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$gen" "$target/aar"
res=(-S src/main/res); pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (Robolectric's androidx.test) go on the test classpath
for aar in "$target"/aars-test/*.aar; do
  if [ ! -f "$target/aars/$(basename "$aar")" ] && [ ! -d "$target/aar-test/$(basename "$aar" .aar)" ]; then
    mkdir -p "$target/aar-test/$(basename "$aar" .aar)" "$target/test-classes"
    unzip -qo "$aar" classes.jar -d "$target/aar-test/$(basename "$aar" .aar)"
    unzip -qo "$target/aar-test/$(basename "$aar" .aar)/classes.jar" -d "$target/test-classes"
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
