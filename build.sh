#!/usr/bin/env bash
# Builds with Maven after what Maven can't do itself: installs Debian's aapt, fetches React Native 0.60.6
# from the npm registry, takes the classes.jar of each AAR, writes com.facebook.react.R from RN's R.txt and
# has aapt make this project's R and resource file. Arguments go to Maven, e.g. `bash build.sh test`.
set -euo pipefail
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
aars=target/aar
gen=target/generated-sources/android
if [ ! -f $aars/react-native/R.txt ]; then
  mkdir -p $aars
  npm pack --silent --pack-destination $aars react-native@0.60.6 >/dev/null
  tar -xzOf $aars/react-native-0.60.6.tgz \
    package/android/com/facebook/react/react-native/0.60.6/react-native-0.60.6.aar > $aars/react-native.aar
  mvn -q -B dependency:copy@aars
  for aar in $aars/*.aar; do unzip -o -q -d "${aar%.aar}" "$aar" classes.jar; done
  unzip -o -q -d $aars/react-native $aars/react-native.aar R.txt
fi
mkdir -p $gen/com/facebook/react
awk 'BEGIN { print "package com.facebook.react;\n\npublic final class R {" }
  $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
  { value = $4; for (i = 5; i <= NF; i++) value = value " " $i
    print "    public static final " $1 " " $3 " = " value ";" }
  END { print "  }\n}" }' $aars/react-native/R.txt > $gen/com/facebook/react/R.java
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml -S src/main/res -I $framework -F target/resources.ap_
mvn -B "$@"
