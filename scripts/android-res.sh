#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and builds R and the
# resource apk with Debian's aapt; writes the file that tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar-dir classes-dir [skip-dir]
  find "$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
    rel=${aar#$1/}
    if [ -n "${3:-}" ] && [ -f "$3/$rel" ]; then continue; fi
    dir=${aar%.aar}
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes" "$target/aars"

res_args=(-S "$base/src/main/res")
packages=(androidx.appcompat androidx.work androidx.loader androidx.browser android.support.v7.mediarouter
  com.google.firebase.messaging com.google.firebase.database com.facebook.stetho com.google.android.gms.base
  com.zalvarex.filemanager)
while read -r dir; do
  lib=$(dirname "$dir")
  [ -n "$(ls -A "$dir")" ] || continue
  res_args+=(-S "$dir")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done < <(find "$target/aars" -type d -name res | sort)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
