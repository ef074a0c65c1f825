#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the main and test class
# paths, and runs Debian's aapt once over the app's res/ and every AAR's res/, so that an R class is
# written for the app and for each library. Then writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/aapt"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt" "$t/assets"
res=(-S src/main/res)
pkgs=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t/aar/$kind"/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not take these AAPT2 idioms
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=zennoren.mk.troti
PROPS
