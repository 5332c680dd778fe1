#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their
resources are linked with the app's by Debian's aapt, which writes R to target/generated-sources/r
and the resource table to target/resources.ap_.  Usage: aars.py TARGET_DIR SRC_MAIN_DIR"""
import glob, os, re, subprocess, sys, zipfile

target, main = sys.argv[1], sys.argv[2]
classes = os.path.join(target, 'classes')
res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aar', '*.aar'))):
    out = os.path.join(target, 'aar-unpacked', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(out, 'res')
    if not os.path.isdir(res):
        continue
    res_dirs.append(res)
    # aapt 1 reads neither <id name=.../> nor a format on an android: attribute, nor @id/ to an id
    # that no values file declares.
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
        open(path, 'w', encoding='utf-8').write(text)
    for path in glob.glob(os.path.join(res, 'layout*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))

r_dir = os.path.join(target, 'generated-sources', 'r')
os.makedirs(r_dir, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-S', os.path.join(main, 'res')]
for res in res_dirs:
    command += ['-S', res]
command += ['-I', '/usr/share/android-framework-res/framework-res.apk',
            '--extra-packages', ':'.join(sorted(set(packages))),
            '-J', r_dir, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(command, check=True)
