#!/usr/bin/env python3
"""Android part of the Maven build (called by pom.xml in generate-sources).

1. Unpacks each AAR of target/aar (and target/aar-test) and puts its classes on the class path
   (target/classes and target/aar-classes, or target/test-classes for test-only AARs).
2. Mends, on the unpacked copies, the three things Debian's aapt 1 refuses in these AARs.
3. Links src/main/res with every AAR's res/ against Debian's framework-res.apk: R.java for the
   app and each library package, and the resource APK that Robolectric's binary mode reads
   (through com/android/tools/test_config.properties on the test class path).
4. Writes kotlinc's class path and the Kotlin sources.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.clicksk.cjdu"


def unpack(aar, dest, classes_dirs):
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith("META-INF/"):
                        for classes_dir in classes_dirs:
                            z.extract(name, classes_dir)


def mend_res(res):
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        new = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", new)

        def strip_format(m):
            return re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", strip_format, new, flags=re.S)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    for path in glob.glob(os.path.join(res, "layout*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)



def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, "target")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_dirs, packages = [], []
    for folder, classes_dirs in (("aar", [classes, os.path.join(target, "aar-classes")]),
                                 ("aar-test", [test_classes])):
        for aar in sorted(glob.glob(os.path.join(target, folder, "*.aar"))):
            dest = os.path.join(target, "aars", os.path.basename(aar)[:-4])
            unpack(aar, dest, classes_dirs)
            if folder != "aar":
                continue
            package = ET.parse(os.path.join(dest, "AndroidManifest.xml")).getroot().get("package")
            res = os.path.join(dest, "res")
            if os.path.isdir(res):
                mend_res(res)
                res_dirs.append(res)
            r_txt = os.path.join(dest, "R.txt")
            if (os.path.isdir(res) or os.path.isfile(r_txt) and os.path.getsize(r_txt)) \
                    and package not in packages:
                packages.append(package)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(base, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", apk]
    subprocess.run(cmd, check=True)
    # aapt refuses asset folders with non-ASCII names: the assets go into the APK here.
    assets = os.path.join(base, "src/main/assets")
    with zipfile.ZipFile(apk, "a") as z:
        for path in sorted(glob.glob(os.path.join(assets, "**", "*"), recursive=True)):
            if os.path.isfile(path):
                z.write(path, "assets/" + os.path.relpath(path, assets))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\n"
                f"android_merged_manifest={os.path.join(base, 'src/main/AndroidManifest.xml')}\n"
                f"android_merged_assets={assets}\n"
                f"android_custom_package={PACKAGE}\n")

    roots = [os.path.join(base, "src/main/java"), os.path.join(base, "stubs")]
    # kotlinc does not read classes from its own output folder: it gets them from aar-classes.
    class_path = [os.path.join(target, "aar-classes")] + sys.argv[2].split(os.pathsep)
    args = ["-classpath", os.pathsep.join(class_path), "-Xjava-source-roots=" + ",".join([gen] + roots)]
    for root in roots:
        args += sorted(glob.glob(os.path.join(root, "**", "*.kt"), recursive=True))
    with open(os.path.join(target, "kotlinc.args"), "w") as f:
        f.write("\n".join('"%s"' % a for a in args) + "\n")


if __name__ == "__main__":
    main()
