# Build step run by Maven (generate-sources): explodes the AARs that target/aar holds, puts their
# classes on the class path (androidx.test's on the test one), and has Debian's aapt compile the
# app's res/ with the libraries' into R classes and target/resources.ap_ for Robolectric.
set -e
T=$PWD/target
rm -rf "$T/aarx" "$T/generated-sources/r"
mkdir -p "$T/aarx" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for a in $(cd "$T/aar" && find . -name '*.aar'); do
  d=$T/aarx/$(basename "$a" .aar)-$(echo "$a" | cksum | cut -d' ' -f1)
  mkdir -p "$d" && (cd "$d" && jar xf "$T/aar/$a")
  case $a in ./androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talravel.cutpastephotoeditor
EOF
