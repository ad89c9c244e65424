#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the Android libraries' classes on the class
# paths, compiles the app's and the libraries' resources with Debian's aapt into R classes and a
# resource package, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect

# unpack each AAR once; classes go where Maven already looks: main ones into target/classes,
# test-only ones into target/test-classes
unpack() { # aar, classes dir
  local aar=$1 dest=$2 dir=$T/aar/x/$(basename "$1" .aar)
  [ -d "$dir" ] && return 0
  mkdir -p "$dir" "$dest"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -x 'META-INF/*' 'module-info.class' -d "$dest" || [ $? -eq 11 ] # 11: nothing to leave out
  done
  if [ -d "$dir/res" ]; then # forms this aapt rejects
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# resources: the app's first, then every library's; R for the app and each library with resources
res=(-S src/main/res) extra=()
for a in $T/aar/main/*.aar; do
  dir=$T/aar/x/$(basename "$a" .aar)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/generated-sources/r $T/assets
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" -m -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
