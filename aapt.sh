#!/usr/bin/env bash
# Unpacks the AARs that the aars module fetched into target/aar and joins their classes into
# target/aar/classes.jar (a system dependency of the root project). Compiles src/main/res with
# their resources by Debian's aapt into target/resources.ap_ (the package Robolectric loads),
# writes the R classes that the first commit lacks into target/generated-sources/r, and points
# Robolectric at the package.
set -euo pipefail
cd "$(dirname "$0")"
target=target
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/test-classes/com/android/tools"

rm -rf "$target/aar/classes" && mkdir -p "$target/aar/classes"
res_args=(-S src/main/res)
packages=(com.renbelia.mobile.android.capture.face)
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aar/$name
  rm -rf "$aar" && mkdir -p "$aar"
  (cd "$aar" && jar xf "../$name.aar" classes.jar res AndroidManifest.xml)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  packages+=("$package")
  (cd "$target/aar/classes" && jar xf "../$name/classes.jar")
  [ -d "$aar/res" ] || continue
  # aapt1 knows neither API 31's android:lStar nor the <id name="x"/> shorthand.
  find "$aar/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  res_args+=(-S "$aar/res")
done

jar cf "$target/aar/classes.jar" -C "$target/aar/classes" .

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

# The first commit's own R classes stay as they are.
for kept in $(cd src/main/java && find . -name R.java); do
  rm -f "$gen/$kept"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.torderel.android
EOF
