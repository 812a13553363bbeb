#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with aapt (no Android Gradle plugin here).
set -euo pipefail
cd target
mkdir -p classes r test-classes/com/android/tools
res=()
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
app=r/ru/bratanor/taxopark_stab/R.java
sed -i 's/public static final class/public static class/' "$app"
types=$(grep -o 'public static class [a-z_]*' "$app" | awk '{print $4}')
for m in aar/*/AndroidManifest.xml; do
  p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  mkdir -p "r/${p//.//}"
  { echo "package $p; public final class R {"
    for t in $types; do echo "public static final class $t extends ru.bratanor.taxopark_stab.R.$t {}"; done
    echo "}"; } > "r/${p//.//}/R.java"
done
javac -nowarn -d classes $(find r -name R.java)
printf 'android_resource_apk=%s\nandroid_custom_package=ru.bratanor.taxopark_stab\n' "$PWD/resources.ap_" \
  > test-classes/com/android/tools/test_config.properties
