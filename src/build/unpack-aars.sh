#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar goes into
# target/classes, and its res is linked by aapt with the app's own, which also writes the R classes.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
res=()
for f in aars/*.aar; do
  dir="aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$dir"
  # support-v4's classes.jar is empty, and unzip then exits 11.
  unzip -q -o "$dir/classes.jar" -d classes || [ $? -eq 11 ]
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.v7.cardview:android.support.v7.recyclerview:android.support.mediacompat:android.support.transition \
  -J generated-sources/r -F openforwhatsapp.apk
