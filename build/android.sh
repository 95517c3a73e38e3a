#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; the pom runs them through maven-antrun-plugin.
#   explode  (initialize): unpack every AAR that copy-dependencies put under target/aar, and put
#            the classes of each (classes.jar and libs/*.jar) into target/classes.
#   aapt     (generate-sources): build src/main/res with the res/ of every AAR, and the assets, into
#            one resource table (target/resources.ap_); write an R class for each package that reads it.
#   testconf (process-test-resources): point Robolectric at that table and the manifest.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
aars=$target/aar
# The app's own R packages besides the manifest's (PROJECT.md)
app_packages=com.evrovan.webview:com.evrovan.activity.src:com.evrovan.base:com.evrovan.night:com.evrovan.speech:com.evrovan.zoomimage:com.github.jdsjlzx:com.video:com.ralrorex.score

exploded() { find "$aars" -name '*.aar' | LC_ALL=C sort | sed 's/\.aar$//'; }

case "$1" in
explode)
  mkdir -p "$target/classes"
  for dir in $(exploded); do
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$dir.aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
    touch "$dir/.done"
  done
  rm -rf "$target/classes/META-INF"
  ;;
aapt)
  out=$target/generated-sources/r
  rm -rf "$out" && mkdir -p "$out"
  args=(-S "$base/src/main/res")
  packages=$app_packages
  for dir in $(exploded); do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages=$packages:$p
  done
  # assets: src/main/assets and what the build unpacked into target/assets (language profiles)
  mkdir -p "$target/assets"
  [ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
  args+=(-A "$target/assets")
  packages=$(echo "$packages" | tr ':' '\n' | LC_ALL=C sort -u | paste -sd:)
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
    --extra-packages "$packages" -F "$target/resources.ap_"
  ;;
testconf)
  conf=$target/test-classes/com/android/tools
  mkdir -p "$conf"
  {
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_merged_assets=$target/assets"
    echo "android_custom_package=com.evrovan.sgsa.novel"
  } > "$conf/test_config.properties"
  ;;
esac
