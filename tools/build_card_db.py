#!/usr/bin/env python3
"""Builds 001_com/src/main/assets/card.db from tools/card.sql.

card.db is the game's local SQLite table store: LauncherActivity copies the asset into the app's
files dir on first run and LoginLogic reads its 35 tables. The tables and rows live as plain SQL
text in tools/card.sql; this script runs that file into a fresh database.

Run from anywhere: python3 tools/build_card_db.py  (the same as: sqlite3 card.db < tools/card.sql)
"""
import os
import sqlite3

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SQL = os.path.join(ROOT, "tools", "card.sql")
DB = os.path.join(ROOT, "001_com", "src", "main", "assets", "card.db")


def main():
	if os.path.exists(DB):
		os.remove(DB)
	con = sqlite3.connect(DB)
	with open(SQL, encoding="utf-8") as f:
		con.executescript(f.read())
	con.commit()
	con.execute("VACUUM")
	con.close()
	print("wrote " + DB)


if __name__ == "__main__":
	main()
