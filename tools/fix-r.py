#!/usr/bin/env python3
"""Puts back into the generated R classes the styleable entries of framework attributes that
Android 10's framework-res.apk lacks (e.g. android:lStar), which tools/fix-aar-res.py had to
drop for aapt. The libraries' classes read those R.styleable fields; their ids are the real
framework ids, as each AAR's R.txt gives them, so on a newer Android they resolve.

    fix-r.py <target dir>
"""
import glob, os, re, sys

T = sys.argv[1]

# styleable -> {field: framework id} for the framework attributes the AARs declare.
wanted = {}
for rtxt in glob.glob(os.path.join(T, 'aar-res', '*', 'R.txt')):
    arrays, fields = {}, []
    for line in open(rtxt, encoding='utf-8'):
        m = re.match(r'int\[\] styleable (\w+) \{\s*([^}]*)\}', line)
        if m:
            arrays[m.group(1)] = [int(x, 16) for x in m.group(2).replace(',', ' ').split()]
            continue
        m = re.match(r'int styleable (\w+) (\d+)', line)
        if m:
            fields.append((m.group(1), int(m.group(2))))
    for field, idx in fields:
        for name, ids in arrays.items():
            if field.startswith(name + '_android_') and idx < len(ids) and ids[idx] >> 24 == 0x01:
                wanted.setdefault(name, {})[field] = ids[idx]

ARRAY = re.compile(r'(public static final int\[\] (\w+)\s*=\s*\{)([^}]*)(\};)')
FIELD = re.compile(r'public static (?:final )?int (\w+)\s*=\s*(\d+);')

for rjava in glob.glob(os.path.join(T, 'generated-sources', 'r', '**', 'R.java'), recursive=True):
    text = open(rjava, encoding='utf-8').read()
    arrays = {m.group(2): [int(x, 16) if x.strip().startswith('0x') else int(x)
                           for x in m.group(3).replace(',', ' ').split()]
              for m in ARRAY.finditer(text)}
    fields = dict((m.group(1), int(m.group(2))) for m in FIELD.finditer(text))
    changed = False
    for name, need in wanted.items():
        if name not in arrays:
            continue
        missing = {f: i for f, i in need.items() if f not in fields}
        if not missing:
            continue
        ids = arrays[name]
        own = {f: ids[i] for f, i in fields.items()
               if f.startswith(name + '_') and i < len(ids) and f[len(name) + 1:] and
               not any(f.startswith(o + '_') and len(o) > len(name) for o in arrays)}
        own.update(missing)
        order = sorted(own.items(), key=lambda kv: (kv[1] & 0xffffffff, kv[0]))
        new_ids = []
        for f, i in order:
            if i not in new_ids:
                new_ids.append(i)
        body = ', '.join('0x%08x' % i for i in new_ids)
        text = ARRAY.sub(lambda m: m.group(1) + ' ' + body + ' ' + m.group(4) if m.group(2) == name else m.group(0), text)
        for f, i in own.items():
            idx = new_ids.index(i)
            if f in fields:
                text = re.sub(r'(public static (?:final )?int %s\s*=\s*)\d+;' % re.escape(f), r'\g<1>%d;' % idx, text)
            else:
                text = text.replace('public static final int[] %s =' % name,
                                    'public static final int %s = %d;\n        public static final int[] %s ='
                                    % (f, idx, name), 1)
        changed = True
    if changed:
        open(rjava, 'w', encoding='utf-8').write(text)
