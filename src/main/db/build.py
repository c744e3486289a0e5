#!/usr/bin/env python3
"""Makes the app's database archive. Each NAME.sql beside this file is run into a new SQLite file
NAME.db, and the files are stored in one ZIP archive at the path given: the asset
databases/data.7z that DbZipUtil unpacks into the app's databases folder at start-up."""
import glob
import os
import sqlite3
import sys
import tempfile
import zipfile

out = sys.argv[1]
os.makedirs(os.path.dirname(out), exist_ok=True)
with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as archive, tempfile.TemporaryDirectory() as tmp:
    for sql in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), "*.sql"))):
        name = os.path.splitext(os.path.basename(sql))[0] + ".db"
        path = os.path.join(tmp, name)
        db = sqlite3.connect(path)
        with open(sql, encoding="utf-8") as f:
            db.executescript(f.read())
        db.commit()
        db.close()
        archive.write(path, name)
