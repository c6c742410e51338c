#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths, and makes R and the resource apk with Debian's aapt.
# $1 = the framework-res.apk that aapt links against.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack_classes() { # $1 = unpacked AAR, $2 = class folder
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}

res=() pkgs=()
for aar in "$t"/aars/main/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$t/classes"
  if [ -d "$d/res" ]; then
    # aapt (v1) takes neither <id name="x"/> nor a format on a styleable's android: attribute.
    find "$d/res" -name 'values*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"[^>]*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$t"/aars/test/*.aar; do
  d="$t/aar/test-$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/res.ap_"
