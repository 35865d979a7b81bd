#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class paths, makes the resources apk and every R class with one aapt
# call, writes Robolectric's config, and builds the empty stand-in of the MSA SDK's native library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_ID=com.tang.ringtone.tttg
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/android $T/native

res_args=()
packages=com.meldelor.admodule
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar-x/$kind/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$OLDPWD/$aar")
      # aapt v1 rejects a format on android: attributes and the short <id/> form
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
          -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
          -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd $out && jar xf "$OLDPWD/$jar")
    done
    rm -rf $out/META-INF
    if [ $kind = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
  done
done

# the merged manifest: the application id as package, class names already absolute
sed "s/package=\"com.zy.audio\"/package=\"$APP_ID\"/" src/main/AndroidManifest.xml > $T/android/AndroidManifest.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" --rename-manifest-package $APP_ID \
  --extra-packages "$packages" -J $T/generated-sources/r -F $T/android/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/$T/android/AndroidManifest.xml
android_custom_package=com.zy.audio
PROPS

gcc -shared -fPIC -o $T/native/libmsaoaidsec.so stubs/native/msaoaidsec.c
