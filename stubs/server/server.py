#!/usr/bin/env python3
"""Stand-in for the app's REST server: a small working replacement, written from the app's calls.

It is not the original server. Every path, request field, reply key and message text below was
read off the app's callers (library/UserFunctions and the classes that call its *_URL fields,
the loopj callers, and the profile-image upload), so the app can run against it on this machine.

Run:  python3 stubs/server/server.py --port N --data DIR [--timezone Area/City]
  DIR holds the sqlite store (server.db) and uploaded images (images/); it is created and seeded
  from seed.json (next to this file) on the first start. The server binds 127.0.0.1 only and prints
  "listening on 127.0.0.1:N" when it is ready. Point the app at it with the Java system property
  jalvonix.server=http://127.0.0.1:N/

Rules every reply follows (what the callers need): HTTP 200, one JSON object with "status"
("success" or "error"), the exact "message" text the callers test, and "rowOffset" (the server
time zone's raw offset in ms, as a string) plus "timezoneId". Request fields are taken from the
query string and from a form body alike. Images are served under images/<name>.

Pushes: the pushes that the app's calls cause (friend requests, comments, mentions, likes, comment
edits and deletes, a log-in on another device) are made from the store as GCM data messages (the
extra "result": JSON text with "tag" and "package_name") and kept per device id. GCM's part is
the host's: "gcmdeliver?device_id=ID" hands over, once, what is kept for that device.

Only the standard library is used.
"""
import argparse
import datetime
import json
import os
import re
import sqlite3
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_FILE = os.path.join(HERE, "seed.json")
SEED_IMAGES = os.path.join(HERE, "images")

# Page sizes for topics and comments
FEED_PAGE = 10
COMMENT_PAGE = 10

FORCE_LOGOUT = "Sorry, your account is being used on other device. Please login again to continue"
NO_USER = "User does not exist"
NO_TOPIC = "Topic does not exist in Database"

# Values of device_id that name no device (absent, a null sent as text, or no GCM permission)
NO_DEVICE = ("", "null", "no_permission")

# The app drops a push whose package_name is not its own
APP_PACKAGE = "com.jalvonix"

SCHEMA = """
CREATE TABLE IF NOT EXISTS users (
	user_id INTEGER PRIMARY KEY AUTOINCREMENT,
	f_name TEXT, l_name TEXT, user_name TEXT UNIQUE, email_id TEXT, mobile_no TEXT,
	country_code TEXT, password TEXT, fb_id TEXT, fb_token TEXT, noti_status TEXT DEFAULT '1',
	device_id TEXT, imei TEXT, app_version TEXT, os_name TEXT, os_version TEXT, device_name TEXT,
	livescore_status TEXT, image_name TEXT, created_ms INTEGER);
CREATE TABLE IF NOT EXISTS categories (
	category_id INTEGER PRIMARY KEY, parent_id INTEGER, category_name TEXT, creator_id INTEGER);
CREATE TABLE IF NOT EXISTS favourites (
	user_id INTEGER, category_id INTEGER, PRIMARY KEY (user_id, category_id));
CREATE TABLE IF NOT EXISTS feeds (
	feed_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_type TEXT, title TEXT, description TEXT,
	category_id INTEGER, creater_id TEXT, creater_type TEXT, group_id TEXT, server_time INTEGER,
	source_url TEXT, share_url TEXT, visited_count INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS media (
	media_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id INTEGER, media_type TEXT, media_name TEXT);
CREATE TABLE IF NOT EXISTS group_members (creator_id TEXT, user_name TEXT);
CREATE TABLE IF NOT EXISTS saves (
	user_id INTEGER, feed_id INTEGER, PRIMARY KEY (user_id, feed_id));
CREATE TABLE IF NOT EXISTS comments (
	comment_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id INTEGER, user_id INTEGER,
	group_id TEXT, comment_type TEXT, comment_text TEXT, media_type TEXT, media_url TEXT,
	time_ms INTEGER);
CREATE TABLE IF NOT EXISTS comment_likes (
	comment_id INTEGER, user_id INTEGER, PRIMARY KEY (comment_id, user_id));
CREATE TABLE IF NOT EXISTS requests (
	sender_id INTEGER, receiver_id INTEGER, status INTEGER);
CREATE TABLE IF NOT EXISTS feedback (
	id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, feedback TEXT, time_ms INTEGER);
CREATE TABLE IF NOT EXISTS password_resets (
	id INTEGER PRIMARY KEY AUTOINCREMENT, email_id TEXT, user_id INTEGER, time_ms INTEGER);
CREATE TABLE IF NOT EXISTS shares (
	id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, feed_id TEXT, time_ms INTEGER);
CREATE TABLE IF NOT EXISTS pushes (
	id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, result TEXT);
"""


class Reply(Exception):
	"""Ends a request early with an error reply (status, message and extra keys)."""

	def __init__(self, message, status="error", **extra):
		Exception.__init__(self, message)
		self.body = dict(extra, status=status, message=message)


class Store:
	"""The sqlite store; every request runs under one lock, so one connection serves all."""

	def __init__(self, data_dir, tz_name):
		self.data_dir = data_dir
		self.images = os.path.join(data_dir, "images")
		os.makedirs(self.images, exist_ok=True)
		self.tz_name = tz_name
		self.lock = threading.Lock()
		self.last_ms = 0
		fresh = not os.path.exists(os.path.join(data_dir, "server.db"))
		self.db = sqlite3.connect(os.path.join(data_dir, "server.db"), check_same_thread=False)
		self.db.row_factory = sqlite3.Row
		self.db.executescript(SCHEMA)
		if fresh:
			self.seed()
		self.db.commit()

	def now_ms(self):
		"""Current time in ms, strictly increasing, so times work as unique paging cursors."""
		ms = int(time.time() * 1000)
		if ms <= self.last_ms:
			ms = self.last_ms + 1
		self.last_ms = ms
		return ms

	def seed(self):
		with open(SEED_FILE, encoding="utf-8") as f:
			seed = json.load(f)
		for c in seed["categories"]:
			self.db.execute("INSERT INTO categories VALUES (?,?,?,?)",
					(c["category_id"], c["parent_id"], c["category_name"], c.get("creator_id", 0)))
		# Topics are spread over the last hours, the first one in the file being the newest
		base = int(time.time() * 1000)
		for i, t in enumerate(seed["topics"]):
			cur = self.db.execute(
					"INSERT INTO feeds (feed_type, title, description, category_id, creater_id,"
					" creater_type, group_id, server_time, source_url, share_url)"
					" VALUES (?,?,?,?,?,?,?,?,?,?)",
					(t.get("feed_type", "Topic"), t["title"], t["description"], t["category_id"],
					str(t.get("creater_id", seed["admin_id"])), t.get("creater_type", "admin"), t.get("group_id", "0"),
					base - (i + 1) * 3600 * 1000, t.get("source_url", ""),
					t.get("share_url", "https://www.app-download.example")))
			for m in t.get("media", []):
				self.db.execute("INSERT INTO media (feed_id, media_type, media_name) VALUES (?,?,?)",
						(cur.lastrowid, m["media_type"], m["media_name"]))
		for g in seed.get("groups", []):
			for name in g["members"]:
				self.db.execute("INSERT INTO group_members VALUES (?,?)", (str(g["admin_id"]), name))
		self.last_ms = base

	# ----- time zone -----

	def zone(self):
		try:
			from zoneinfo import ZoneInfo
			return ZoneInfo(self.tz_name)
		except Exception:
			return datetime.timezone.utc

	def raw_offset_ms(self):
		now = datetime.datetime.now(self.zone())
		offset = now.utcoffset() or datetime.timedelta(0)
		dst = now.dst() or datetime.timedelta(0)
		return int((offset - dst).total_seconds() * 1000)

	def time_text(self, ms, form="%Y-%m-%d %H:%M:%S"):
		return datetime.datetime.fromtimestamp(ms / 1000.0, self.zone()).strftime(form)

	# ----- small queries -----

	def one(self, sql, args=()):
		return self.db.execute(sql, args).fetchone()

	def all(self, sql, args=()):
		return self.db.execute(sql, args).fetchall()

	def user(self, user_id):
		return self.one("SELECT * FROM users WHERE user_id = ?", (as_int(user_id),))


def as_int(value, default=-1):
	try:
		return int(str(value).strip())
	except (TypeError, ValueError):
		return default


def empty(value):
	return value is None or value.strip() == "" or value.strip() == "null"


def digits(value):
	return re.sub(r"\D", "", value or "")


# ===== JSON shapes the callers read =====

def user_json(store, u):
	score = store.one("SELECT COUNT(*) FROM comment_likes l JOIN comments c ON c.comment_id = l.comment_id"
			" WHERE c.user_id = ?", (u["user_id"],))[0]
	return {
		"user_id": str(u["user_id"]), "f_name": u["f_name"] or "", "l_name": u["l_name"] or "",
		"email_id": u["email_id"] or "", "mobile_no": u["mobile_no"] or "",
		"user_name": u["user_name"] or "", "country_code": u["country_code"] or "",
		"social_score": str(score),
	}


def relation(store, me, other):
	"""The request row between two users: (sender_id, receiver_id, status) or None."""
	return store.one("SELECT * FROM requests WHERE (sender_id = ? AND receiver_id = ?)"
			" OR (sender_id = ? AND receiver_id = ?)", (me, other, other, me))


def user_with_relation(store, me, u):
	j = user_json(store, u)
	r = relation(store, me, u["user_id"])
	if r is None:
		j.update(sender_id="0", receiver_id="0", friend_request_status="0")
	else:
		j.update(sender_id=str(r["sender_id"]), receiver_id=str(r["receiver_id"]),
				friend_request_status=str(r["status"]))
	return j


def friends_of(store, user_id):
	rows = store.all("SELECT u.* FROM users u JOIN requests r ON r.status = 2 AND"
			" ((r.sender_id = ? AND r.receiver_id = u.user_id) OR (r.receiver_id = ? AND r.sender_id = u.user_id))"
			" ORDER BY u.user_name", (user_id, user_id))
	return [user_json(store, u) for u in rows]


def category_json(c, favourite):
	return {
		"category_id": str(c["category_id"]), "parent_id": str(c["parent_id"]),
		"category_name": c["category_name"], "favorite": "1" if favourite else "0",
		"creator_id": c["creator_id"] or 0,
	}


# The categories of the groups a user is a member of (group members are kept by user name)
MEMBER_CATEGORIES = ("SELECT c.category_id FROM categories c JOIN group_members g ON g.creator_id = CAST(c.creator_id AS TEXT)"
		" JOIN users u ON LOWER(u.user_name) = LOWER(g.user_name) WHERE c.creator_id != 0 AND u.user_id = ?")


def categories_for(store, user_id, only_favourites=False):
	"""Every category but other groups' ones; a member follows the categories of their groups."""
	favs = set(r[0] for r in store.all("SELECT category_id FROM favourites WHERE user_id = ?", (user_id,)))
	groups = set(r[0] for r in store.all(MEMBER_CATEGORIES, (user_id,)))
	out = []
	for c in store.all("SELECT * FROM categories ORDER BY category_id"):
		if c["creator_id"] and c["category_id"] not in groups:
			continue
		favourite = c["category_id"] in favs or c["category_id"] in groups
		if only_favourites and not favourite:
			continue
		out.append(category_json(c, favourite))
	return out


def feed_counts(store, feed_id):
	f = store.one("SELECT visited_count FROM feeds WHERE feed_id = ?", (feed_id,))
	return {
		"feed_saved_count": store.one("SELECT COUNT(*) FROM saves WHERE feed_id = ?", (feed_id,))[0],
		"feed_visited_count": f["visited_count"] if f else 0,
		"feed_comment_count": store.one("SELECT COUNT(*) FROM comments WHERE feed_id = ?", (feed_id,))[0],
	}


def feed_json(store, f):
	media = store.all("SELECT * FROM media WHERE feed_id = ? ORDER BY media_id", (f["feed_id"],))
	category = store.one("SELECT category_name FROM categories WHERE category_id = ?", (f["category_id"],))
	members = [r[0] for r in store.all("SELECT user_name FROM group_members WHERE creator_id = ?",
			(f["creater_id"],))]
	j = {
		"feedId": str(f["feed_id"]), "feedType": f["feed_type"], "feedTitle": f["title"],
		"feedDescription": f["description"], "category_id": str(f["category_id"]),
		"categoryName": category["category_name"] if category else "",
		"mediaType": media[0]["media_type"] if media else "Image",
		"createrId": str(f["creater_id"]), "createrType": f["creater_type"],
		"groupId": str(f["group_id"]), "feed_create_time": store.time_text(f["server_time"], "%d-%m-%Y %H:%M:%S"),
		"feed_server_time": f["server_time"], "feed_source_url": f["source_url"] or "",
		"feed_share_url": f["share_url"] or "", "group_member": members,
		"feedMedia": [{"media_id": str(m["media_id"]), "mediaType": m["media_type"],
				"mediaName": m["media_name"]} for m in media],
	}
	j.update(feed_counts(store, f["feed_id"]))
	return j


def comment_json(store, c, viewer_id):
	author = store.user(c["user_id"])
	first = store.one("SELECT comment_id FROM comments WHERE feed_id = ? ORDER BY time_ms ASC LIMIT 1",
			(c["feed_id"],))
	return {
		"commentId": str(c["comment_id"]), "userId": str(c["user_id"]),
		"user_name": author["user_name"] if author else "", "feedId": str(c["feed_id"]),
		"groupId": c["group_id"] or "0", "commentType": c["comment_type"] or "0",
		"commentText": c["comment_text"] or "", "mediaType": c["media_type"] or "no",
		"mediaUrl": c["media_url"] or "no", "commentScore": str(like_count(store, c["comment_id"])),
		"commentTime": store.time_text(c["time_ms"]),
		"is_like": "1" if store.one("SELECT 1 FROM comment_likes WHERE comment_id = ? AND user_id = ?",
				(c["comment_id"], as_int(viewer_id))) else "0",
		"comment_time_mili": c["time_ms"],
		"comment_is_first": 1 if first and first[0] == c["comment_id"] else 0,
	}


def like_count(store, comment_id):
	return store.one("SELECT COUNT(*) FROM comment_likes WHERE comment_id = ?", (comment_id,))[0]


def feed_with_comments(store, f, viewer_id):
	j = feed_json(store, f)
	rows = store.all("SELECT * FROM comments WHERE feed_id = ? ORDER BY time_ms DESC LIMIT ?",
			(f["feed_id"], COMMENT_PAGE))
	j["feedComments"] = [comment_json(store, c, viewer_id) for c in rows]
	return j


# ===== pushes =====

def push(store, u, tag, **keys):
	"""Keeps, for the user's current device, the GCM data message "result" of the given tag."""
	if u is None or (u["device_id"] or "") in NO_DEVICE:
		return
	result = dict(keys, tag=tag, package_name=APP_PACKAGE)
	store.db.execute("INSERT INTO pushes (device_id, result) VALUES (?,?)", (u["device_id"], json.dumps(result)))


def push_topic(store, f):
	"""A topic as pushes carry it: JSON text, with keys that differ from the REST ones."""
	j = feed_json(store, f)
	return json.dumps({
		"feed_id": j["feedId"], "feed_type": j["feedType"], "feed_title": j["feedTitle"],
		"feed_des": j["feedDescription"], "category_id": j["category_id"], "category_name": j["categoryName"],
		"media_type": j["mediaType"], "creater_id": j["createrId"], "creater_type": j["createrType"],
		"feed_group_id": j["groupId"], "insert_time": j["feed_create_time"],
		"feed_saved_count": j["feed_saved_count"], "feed_visited_count": j["feed_visited_count"],
		"feed_comment_count": j["feed_comment_count"], "time_milisecond": j["feed_server_time"],
		"feed_source_url": j["feed_source_url"], "feed_share_url": j["feed_share_url"],
		"group_member": j["group_member"],
		"feedMedia": [{"media_id": m["media_id"], "media_type": m["mediaType"], "media_name": m["mediaName"]}
				for m in j["feedMedia"]],
	})


def topic_followers(store, feed_id, actor_id):
	"""The users other than the actor who saved the topic or commented on it."""
	return store.all("SELECT * FROM users WHERE user_id != ? AND user_id IN (SELECT user_id FROM saves WHERE feed_id = ?"
			" UNION SELECT user_id FROM comments WHERE feed_id = ?)", (actor_id, feed_id, feed_id))


def push_comment_change(store, tag, f, c, actor_id, **keys):
	"""comment_update / comment_delete to the topic's other users, with the topic's counts."""
	keys.update(feed_counts(store, f["feed_id"]))
	for o in topic_followers(store, f["feed_id"], actor_id):
		push(store, o, tag, comment_id=str(c["comment_id"]), feed_id=str(f["feed_id"]), group_id=c["group_id"] or "0",
				user_id=str(c["user_id"]), **keys)


def api_gcmdeliver(store, p):
	"""GCM's side, for the host (not an app call): hands over, once, the pushes kept for a device."""
	rows = store.all("SELECT id, result FROM pushes WHERE device_id = ? ORDER BY id", (p.get("device_id") or "",))
	store.db.execute("DELETE FROM pushes WHERE id IN (%s)" % ",".join("?" * len(rows)), tuple(r["id"] for r in rows))
	return "Pushes delivered", {"pushes": [r["result"] for r in rows]}


# ===== request checks =====

def need_user(store, p):
	"""The calling user; answers "User does not exist" or the other-device message otherwise."""
	u = store.user(p.get("user_id"))
	if u is None:
		raise Reply(NO_USER)
	device = (p.get("device_id") or "").strip()
	if device not in NO_DEVICE and (u["device_id"] or "") not in NO_DEVICE and device != u["device_id"]:
		raise Reply(FORCE_LOGOUT)
	return u


def need_feed(store, feed_id, **extra):
	f = store.one("SELECT * FROM feeds WHERE feed_id = ?", (as_int(feed_id),))
	if f is None:
		raise Reply(NO_TOPIC, **extra)
	return f


def remember_device(store, user_id, p):
	"""Log-in and registration bind the account to the calling device (one device at a time);
	the device that held the account is logged out."""
	u = store.user(user_id)
	if (u["device_id"] or "") != p.get("device_id", ""):
		push(store, u, "force_logout")
	store.db.execute("UPDATE users SET device_id = ?, imei = ?, app_version = ?, os_name = ?,"
			" os_version = ?, device_name = ? WHERE user_id = ?",
			(p.get("device_id", ""), p.get("imei", ""), p.get("app_version", ""), p.get("os_name", ""),
			p.get("os_version", ""), p.get("device_name", ""), user_id))


def check_common(p, fb=False):
	"""The "... required" answers of the log-in and registration calls."""
	checks = []
	if fb:
		checks += [("fb_id", "Fb id required"), ("fb_token", "Fb token required")]
	checks += [("imei", "IMEI required"), ("device_id", "Device id required"),
			("os_version", "OS version required"), ("app_version", "App version required"),
			("device_type", "Device type required"), ("os_name", "OS name required")]
	for key, message in checks:
		if empty(p.get(key)):
			raise Reply(message)


def check_user_name(store, name):
	if empty(name):
		raise Reply("Username required")
	if not re.match(r"^[A-Za-z0-9_.]+$", name):
		raise Reply("Please enter valid username")
	if len(name) > 40:
		raise Reply("Username shouldn't exceed 40 characters")
	if store.one("SELECT 1 FROM users WHERE LOWER(user_name) = LOWER(?)", (name,)):
		raise Reply("That username is taken, you got to be little more creative")


def check_name(value, which):
	if empty(value):
		raise Reply(which + " name required")
	if not re.match(r"^[^\d<>@#$%^&*()=+{}\[\]|\\/:;\"]+$", value):
		raise Reply("Please enter valid " + which.lower() + " name")
	if len(value) > 40:
		raise Reply(which + " name shouldn't exceed 40 characters")


# ===== 1a. account and session =====

def api_checkuserexist(store, p):
	check_common(p, fb=True)
	u = store.one("SELECT * FROM users WHERE fb_id = ?", (p["fb_id"],))
	if u is None:
		raise Reply("Create new Account")
	remember_device(store, u["user_id"], p)
	store.db.execute("UPDATE users SET fb_token = ? WHERE user_id = ?", (p["fb_token"], u["user_id"]))
	return "User details received successfully", {"data": user_json(store, u)}


def api_checkuserexistviaemail(store, p):
	"""E-mail log-in: email_id (or user_name) and password."""
	who = p.get("email_id") if not empty(p.get("email_id")) else p.get("user_name")
	if empty(who):
		raise Reply("E-mail ID required")
	if empty(p.get("password")):
		raise Reply("Password required")
	u = store.one("SELECT * FROM users WHERE LOWER(email_id) = LOWER(?) OR LOWER(user_name) = LOWER(?)",
			(who.strip(), who.strip()))
	if u is None:
		raise Reply("Your E-mail ID is not registered")
	if u["password"] != p["password"]:
		raise Reply("Invalid E-mail ID or password")
	remember_device(store, u["user_id"], p)
	return "User details received successfully", {"data": user_json(store, u)}


def api_checkusername(store, p):
	check_user_name(store, p.get("user_name"))
	return "Username is available", {}


def register(store, p, fb):
	check_name(p.get("f_name"), "First")
	check_name(p.get("l_name"), "Last")
	if empty(p.get("country_code")):
		raise Reply("Country code required")
	if empty(p.get("mobile_no")):
		raise Reply("Mobile number required")
	if not re.match(r"^\+?[\d\s-]{4,20}$", p["mobile_no"].strip()):
		raise Reply("Please enter valid mobile number")
	check_user_name(store, p.get("user_name"))
	if not fb and empty(p.get("password")):
		raise Reply("Password required")
	check_common(p, fb=fb)
	if fb and store.one("SELECT 1 FROM users WHERE fb_id = ?", (p["fb_id"],)):
		raise Reply("You are already Registered")
	if not empty(p.get("email_id")) and store.one("SELECT 1 FROM users WHERE LOWER(email_id) = LOWER(?)",
			(p["email_id"].strip(),)):
		raise Reply("You are already Registered")
	cur = store.db.execute(
			"INSERT INTO users (f_name, l_name, user_name, email_id, mobile_no, country_code, password,"
			" fb_id, fb_token, image_name, created_ms) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
			(p["f_name"].strip(), p["l_name"].strip(), p["user_name"].strip(), (p.get("email_id") or "").strip(),
			p["mobile_no"].strip(), p["country_code"].strip(), p.get("password", ""),
			p.get("fb_id", ""), p.get("fb_token", ""), p.get("image_name", ""), store.now_ms()))
	remember_device(store, cur.lastrowid, p)
	return "Registration successful", {"user_id": str(cur.lastrowid)}


def api_userregistrationviaemail(store, p):
	return register(store, p, fb=False)


def api_userregistration(store, p):
	return register(store, p, fb=True)


def api_userlogout(store, p):
	u = need_user(store, p)
	store.db.execute("UPDATE users SET device_id = '' WHERE user_id = ?", (u["user_id"],))
	return "Logout successfully", {}


def api_forgotpassword(store, p):
	email = (p.get("email_id") or "").strip()
	u = store.one("SELECT user_id FROM users WHERE email_id != '' AND LOWER(email_id) = LOWER(?)", (email,))
	if u is None:
		raise Reply("Your E-mail ID is not registered")
	# No mail leaves this machine: the request is recorded in the store
	store.db.execute("INSERT INTO password_resets (email_id, user_id, time_ms) VALUES (?,?,?)",
			(email, u[0], store.now_ms()))
	return "Link to reset your password has been mailed to the registered E-mail ID", {}


def api_updatedeviceid(store, p):
	"""Moves the account to the calling device's new GCM id; only the phone that last logged in may."""
	u = store.user(p.get("user_id"))
	if u is None:
		raise Reply(NO_USER)
	imei = p.get("imei")
	if not empty(u["imei"]) and not empty(imei) and imei.strip() != u["imei"].strip():
		raise Reply(FORCE_LOGOUT)
	store.db.execute("UPDATE users SET device_id = ?, imei = ?, app_version = ? WHERE user_id = ?",
			(p.get("device_id", ""), u["imei"] if empty(imei) else imei, p.get("app_version", ""), u["user_id"]))
	return "Device id updated successfully", {}


def api_updateprofile(store, p):
	u = need_user(store, p)
	check_name(p.get("f_name"), "First")
	check_name(p.get("l_name"), "Last")
	if empty(p.get("mobile_no")):
		raise Reply("Mobile number required")
	store.db.execute("UPDATE users SET f_name = ?, l_name = ?, mobile_no = ?, os_name = ?, os_version = ?,"
			" device_name = ? WHERE user_id = ?",
			(p["f_name"].strip(), p["l_name"].strip(), p["mobile_no"].strip(), p.get("os_name", ""),
			p.get("os_version", ""), p.get("device_name", ""), u["user_id"]))
	return "Profile updated successfully", {"profile": profile_json(store, store.user(u["user_id"]))}


def api_notificationstatus(store, p):
	u = need_user(store, p)
	status = "1" if (p.get("notification_status") or "").strip() == "1" else "0"
	store.db.execute("UPDATE users SET noti_status = ? WHERE user_id = ?", (status, u["user_id"]))
	return "Notification status updated successfully", {"notification_status": status}


# ===== 1b. profile, friends, contacts =====

def profile_json(store, u):
	j = user_json(store, u)
	j["noti_status"] = u["noti_status"] or "1"
	return j


def api_userprofile(store, p):
	u = need_user(store, p)
	return "User profile and interests fetched successfully", {
		"profile": profile_json(store, u),
		"userCategory": categories_for(store, u["user_id"]),
		"userFriendList": friends_of(store, u["user_id"]),
	}


def api_friendprofile(store, p):
	u = need_user(store, p)
	if (p.get("profile_type") or "0").strip() == "1":
		f = store.one("SELECT * FROM users WHERE LOWER(user_name) = LOWER(?)", ((p.get("friend_username") or "").strip(),))
	else:
		f = store.user(p.get("friend_id"))
	if f is None:
		raise Reply("User friend does not exist")
	rel = user_with_relation(store, u["user_id"], f)
	return "User profile fetched successfully", {
		"sender_id": rel["sender_id"], "receiver_id": rel["receiver_id"],
		"friend_request_status": rel["friend_request_status"],
		"profile": user_json(store, f),
		"friendCategory": categories_for(store, f["user_id"], only_favourites=True),
		"userFriendList": friends_of(store, f["user_id"]),
	}


def api_friendrequest(store, p):
	"""friend_request_status: "1" send, "2" accept, "0" cancel or decline."""
	u = need_user(store, p)
	me = u["user_id"]
	other = store.user(p.get("friend_id"))
	if other is None:
		raise Reply("User friend does not exist")
	if other["user_id"] == me:
		raise Reply("Error occurred while got friend request response")
	wanted = (p.get("friend_request_status") or "").strip()
	row = relation(store, me, other["user_id"])
	reply = {"user_id": str(me), "friend_id": str(other["user_id"])}
	between = "((sender_id = ? AND receiver_id = ?) OR (sender_id = ? AND receiver_id = ?))"
	pair = (me, other["user_id"], other["user_id"], me)
	# The other party hears of each change: status, the request's two ends, and who made it
	def tell(status, sender, receiver):
		push(store, other, "friend_request", friend_request_status=status, sender_id=str(sender),
				receiver_id=str(receiver), user=json.dumps(user_json(store, u)))

	if wanted == "1":
		if row is not None and row["status"] == 2:
			raise Reply("You are already Friend", **reply)
		if row is not None and row["receiver_id"] == me:
			# The other user asked first: sending back accepts their request
			store.db.execute("UPDATE requests SET status = 2 WHERE " + between, pair)
			tell("2", other["user_id"], me)
			return "Friend request sent successfully", dict(reply, friend_request_status="2")
		if row is None:
			store.db.execute("INSERT INTO requests (sender_id, receiver_id, status) VALUES (?,?,1)",
					(me, other["user_id"]))
			tell("1", me, other["user_id"])
		return "Friend request sent successfully", dict(reply, friend_request_status="1")
	if wanted == "2":
		if row is not None and row["status"] == 2:
			raise Reply("You are already Friend", **reply)
		if row is None or row["receiver_id"] != me:
			raise Reply("Error occurred while got friend request response", **reply)
		store.db.execute("UPDATE requests SET status = 2 WHERE " + between, pair)
		tell("2", other["user_id"], me)
		return "Friend request accept successfully", dict(reply, friend_request_status="2")
	if wanted == "0":
		store.db.execute("DELETE FROM requests WHERE " + between, pair)
		if row is not None:
			tell("0", row["sender_id"], row["receiver_id"])
		return "Friend request decline successfully", dict(reply, friend_request_status="0")
	raise Reply("Error occurred while got friend request response", **reply)


def request_list(store, me):
	rows = store.all("SELECT * FROM requests WHERE status = 1 AND (sender_id = ? OR receiver_id = ?)"
			" ORDER BY rowid DESC", (me, me))
	out = []
	for r in rows:
		other = store.user(r["receiver_id"] if r["sender_id"] == me else r["sender_id"])
		if other is not None:
			j = user_json(store, other)
			j.update(sender_id=str(r["sender_id"]), receiver_id=str(r["receiver_id"]), friend_request_status="1")
			out.append(j)
	return out


def api_discoverfriend(store, p):
	u = need_user(store, p)
	me = u["user_id"]
	others = store.all("SELECT * FROM users WHERE user_id != ? AND user_id NOT IN"
			" (SELECT receiver_id FROM requests WHERE sender_id = ? UNION SELECT sender_id FROM requests WHERE receiver_id = ?)"
			" ORDER BY user_id DESC LIMIT 50", (me, me, me))
	return "Discover friend list fetched successfully", {
		"userFriendRequestActivity": request_list(store, me),
		"discoverFriendList": [user_json(store, o) for o in others],
	}


def api_friendrequestactivity(store, p):
	u = need_user(store, p)
	return "Friend request list fetched successfully", {"userFriendRequestActivity": request_list(store, u["user_id"])}


def api_getUserfriendList(store, p):
	u = need_user(store, p)
	return "Friend list fetched successfully", {"friendlist": friends_of(store, u["user_id"])}


def api_userallcontact(store, p):
	"""Matches the phone numbers sent (country code + number, digits only) to registered users."""
	u = need_user(store, p)
	try:
		contacts = json.loads(p.get("contacts") or "[]")
	except ValueError:
		contacts = []
	wanted = set()
	for c in contacts if isinstance(contacts, list) else []:
		number = digits(str(c.get("telephone", ""))) if isinstance(c, dict) else ""
		if number:
			wanted.add(number)
	found = []
	for o in store.all("SELECT * FROM users WHERE user_id != ?", (u["user_id"],)):
		mobile = digits(o["mobile_no"])
		full = digits(o["country_code"]) + mobile
		if mobile and (full in wanted or mobile in wanted):
			found.append(user_json(store, o))
			# A match is a friend, as the app stores it
			if relation(store, u["user_id"], o["user_id"]) is None:
				store.db.execute("INSERT INTO requests (sender_id, receiver_id, status) VALUES (?,?,2)",
						(u["user_id"], o["user_id"]))
			else:
				store.db.execute("UPDATE requests SET status = 2 WHERE (sender_id = ? AND receiver_id = ?)"
						" OR (sender_id = ? AND receiver_id = ?)", (u["user_id"], o["user_id"], o["user_id"], u["user_id"]))
	return "Contact list matched successfully", {"friendlist": found}


def api_finduser(store, p):
	me = as_int(p.get("user_id"))
	if store.user(me) is None:
		raise Reply(NO_USER, userList=[])
	key = "%" + (p.get("searchKey") or "").strip().lower() + "%"
	rows = store.all("SELECT * FROM users WHERE user_id != ? AND (LOWER(user_name) LIKE ? OR LOWER(f_name) LIKE ?"
			" OR LOWER(l_name) LIKE ? OR LOWER(f_name || ' ' || l_name) LIKE ?) ORDER BY user_name LIMIT 50",
			(me, key, key, key, key))
	return "User list fetched successfully", {"userList": [user_with_relation(store, me, r) for r in rows]}


# ===== 1c. categories =====

def parse_id_list(text):
	"""A JSON array of ids (numbers, strings or {category_id:..} objects); "" or "0" give []."""
	try:
		value = json.loads(text or "[]")
	except ValueError:
		return []
	if not isinstance(value, list):
		return []
	ids = []
	for v in value:
		if isinstance(v, dict):
			v = v.get("category_id", v.get("feed_id"))
		if as_int(v) >= 0:
			ids.append(as_int(v))
	return ids


def api_updateusercategory(store, p):
	u = need_user(store, p)
	try:
		chosen = json.loads(p.get("category") or "")
		if not isinstance(chosen, list):
			raise ValueError()
	except ValueError:
		raise Reply("Error occurred while selecting interests", feedList=[])
	store.db.execute("DELETE FROM favourites WHERE user_id = ?", (u["user_id"],))
	for c in chosen:
		if isinstance(c, dict) and str(c.get("favorite", "1")) == "1":
			store.db.execute("INSERT OR IGNORE INTO favourites VALUES (?,?)", (u["user_id"], as_int(c.get("category_id"))))
	feeds = []
	added = parse_id_list(p.get("updated_category_list"))
	if (p.get("is_category_changed") or "").strip() == "1" and added:
		feeds = window_feeds(store, category_filter(added), as_int(p.get("first_feed_server_time"), 0),
				as_int(p.get("last_feed_server_time"), 0), limit=100)[0]
	return "User interests selected successfully", {"feedList": [feed_json(store, f) for f in feeds]}


def api_usercategory(store, p):
	u = need_user(store, p)
	return "User category fetched successfully", {"userCategory": categories_for(store, u["user_id"])}


# ===== 1d. topics =====

def favourite_filter(user_id):
	"""SQL condition and its values: the user's favourite categories and their groups' categories,
	plus live topics for everybody."""
	return ("(category_id IN (SELECT category_id FROM favourites WHERE user_id = ?)"
			" OR category_id IN (" + MEMBER_CATEGORIES + ") OR feed_type = 'Live Content')", (user_id, user_id))


def category_filter(category_ids):
	if not category_ids:
		return "0", ()
	return "category_id IN (%s)" % ",".join("?" * len(category_ids)), tuple(category_ids)


def page_feeds(store, where, args, cursor, kind):
	"""One page by feed_server_time: "new" = newer than cursor (ascending, so a caller that moves its
	cursor to its newest topic advances; "0" = the newest page, descending), "old" = older than
	cursor (descending). Returns (rows, is_last)."""
	if kind == "old":
		rows = store.all("SELECT * FROM feeds WHERE " + where + " AND server_time < ? ORDER BY server_time DESC LIMIT ?",
				args + (cursor, FEED_PAGE + 1))
	elif cursor <= 0:
		# The first page: the newest topics; is_last tells whether older ones remain
		rows = store.all("SELECT * FROM feeds WHERE " + where + " ORDER BY server_time DESC LIMIT ?", args + (FEED_PAGE + 1,))
	else:
		rows = store.all("SELECT * FROM feeds WHERE " + where + " AND server_time > ? ORDER BY server_time ASC LIMIT ?",
				args + (cursor, FEED_PAGE + 1))
	return rows[:FEED_PAGE], "0" if len(rows) > FEED_PAGE else "1"


def feed_list_reply(store, p, condition):
	try:
		u = need_user(store, p)
	except Reply as r:
		# FetchFeedsService reads is_last on failure replies too and asks again without it
		r.body["is_last"] = "1"
		raise
	kind = (p.get("type") or "new").strip().lower()
	where, args = condition(u["user_id"])
	rows, is_last = page_feeds(store, where, args, as_int(p.get("feed_server_time"), 0), kind)
	return "User Topic List successfully uploaded", {"feedList": [feed_json(store, f) for f in rows], "is_last": is_last}


def api_getallfeed(store, p):
	return feed_list_reply(store, p, favourite_filter)


def api_getalllivefeed(store, p):
	return feed_list_reply(store, p, lambda uid: ("feed_type = 'Live Content'", ()))


def api_searchfeed(store, p):
	return feed_list_reply(store, p, lambda uid: ("category_id = ?", (as_int(p.get("category_id")),)))


def window_feeds(store, condition, low, high, limit=FEED_PAGE):
	"""Topics matching condition with low <= feed_server_time <= high, newest first.
	Returns (rows, is_last)."""
	low, high = min(low, high), max(low, high)
	where, args = condition
	rows = store.all("SELECT * FROM feeds WHERE " + where + " AND server_time BETWEEN ? AND ?"
			" ORDER BY server_time DESC LIMIT ?", args + (low, high, limit + 1))
	return rows[:limit], "0" if len(rows) > limit else "1"


def api_categoryfeed(store, p):
	u = need_user(store, p)
	rows, is_last = window_feeds(store, category_filter(parse_id_list(p.get("updated_category_list"))),
			as_int(p.get("first_feed_server_time"), 0), as_int(p.get("last_feed_server_time"), 0))
	return "User Topic List successfully uploaded", {"feedList": [feed_json(store, f) for f in rows], "is_last": is_last}


def api_previousfeed(store, p):
	u = need_user(store, p)
	rows, is_last = window_feeds(store, favourite_filter(u["user_id"]), as_int(p.get("first_feed_server_time"), 0),
			as_int(p.get("last_feed_server_time"), 0))
	return "User Topic List successfully uploaded", {"feedList": [feed_json(store, f) for f in rows], "is_last": is_last}


def api_updatedfeedcount(store, p):
	u = need_user(store, p)
	rows, is_last = window_feeds(store, favourite_filter(u["user_id"]), as_int(p.get("first_feed_server_time"), 0),
			as_int(p.get("last_feed_server_time"), 0), limit=1000)
	counts = []
	for f in rows:
		c = dict(feed_id=str(f["feed_id"]), feed_server_time=f["server_time"])
		c.update(feed_counts(store, f["feed_id"]))
		counts.append(c)
	return "Topic count list fetched successfully", {"countList": counts, "is_last": is_last}


def api_getfeeddetail(store, p):
	need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	store.db.execute("UPDATE feeds SET visited_count = visited_count + 1 WHERE feed_id = ?", (f["feed_id"],))
	f = need_feed(store, p.get("feed_id"))
	return "Topic detail fetched successfully", {"feeddetail": feed_json(store, f)}


def api_savefeed(store, p):
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	if (p.get("is_saved") or "").strip() == "1":
		store.db.execute("INSERT OR IGNORE INTO saves VALUES (?,?)", (u["user_id"], f["feed_id"]))
		message = "Topic saved successfully"
	elif (p.get("is_saved") or "").strip() == "0":
		store.db.execute("DELETE FROM saves WHERE user_id = ? AND feed_id = ?", (u["user_id"], f["feed_id"]))
		message = "Topic unsaved successfully"
	else:
		raise Reply("Error occurred while saving the topic")
	return message, {"feedDetail": feed_with_comments(store, f, u["user_id"])}


def api_getsavefeed(store, p):
	u = need_user(store, p)
	rows = store.all("SELECT f.* FROM feeds f JOIN saves s ON s.feed_id = f.feed_id WHERE s.user_id = ?"
			" ORDER BY f.server_time DESC", (u["user_id"],))
	return "Saved topic fetched successfully", {"saveFeedList": [feed_with_comments(store, f, u["user_id"]) for f in rows]}


def api_sharefeed(store, p):
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	store.db.execute("INSERT INTO shares (user_id, feed_id, time_ms) VALUES (?,?,?)",
			(u["user_id"], f["feed_id"], store.now_ms()))
	return "Topic shared successfully", {}


def api_livestatus(store, p):
	u = need_user(store, p)
	store.db.execute("UPDATE users SET livescore_status = ? WHERE user_id = ?", (p.get("livescore_status", ""), u["user_id"]))
	return "Live status updated successfully", {}


def api_checkversion(store, p):
	return "App version checked successfully", {"app_version": p.get("app_version", "")}


# ===== 1e. comments and feedback =====

def need_comment(store, wanted_id, message, **extra):
	c = store.one("SELECT * FROM comments WHERE comment_id = ?", (as_int(wanted_id),))
	if c is None:
		raise Reply(message, **extra)
	return c


def first_comment_id(store, feed_id):
	first = store.one("SELECT comment_id FROM comments WHERE feed_id = ? ORDER BY time_ms ASC LIMIT 1", (feed_id,))
	return first[0] if first else 0


def api_postfeedcomment(store, p):
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	if empty(p.get("comment_text")):
		raise Reply("Attempt to post comment unsuccessful", **feed_counts(store, f["feed_id"]))
	ms = store.now_ms()
	cur = store.db.execute("INSERT INTO comments (feed_id, user_id, group_id, comment_type, comment_text, media_type,"
			" media_url, time_ms) VALUES (?,?,?,?,?,?,?,?)",
			(f["feed_id"], u["user_id"], p.get("group_id") or f["group_id"], p.get("comment_type") or "0",
			p["comment_text"], p.get("media_type") or "no", p.get("media_url") or "no", ms))
	extra = {"comment_id": str(cur.lastrowid), "commentTime": store.time_text(ms), "comment_time_mili": ms,
			"comment_is_first": 1 if first_comment_id(store, f["feed_id"]) == cur.lastrowid else 0}
	extra.update(feed_counts(store, f["feed_id"]))
	# A mention to each user the text mentions, a new comment to the topic's other users
	c = store.one("SELECT * FROM comments WHERE comment_id = ?", (cur.lastrowid,))
	topic, user = push_topic(store, f), json.dumps(user_json(store, u))
	told = set([u["user_id"]])
	for name in re.findall(r"converzaaizamention@([A-Za-z0-9_.]+)", urllib.parse.unquote_plus(p["comment_text"])):
		m = store.one("SELECT * FROM users WHERE LOWER(user_name) IN (LOWER(?), LOWER(?))", (name, name.rstrip(".")))
		if m is not None and m["user_id"] not in told:
			told.add(m["user_id"])
			push(store, m, "comment_mention", data=topic, user=user, jsonComment=json.dumps(comment_json(store, c, m["user_id"])))
	for o in topic_followers(store, f["feed_id"], u["user_id"]):
		if o["user_id"] not in told:
			push(store, o, "new_comment", data=topic, user=user, jsonComment=json.dumps(comment_json(store, c, o["user_id"])))
	return "Comment successfully", extra


def api_getfeedcomments(store, p):
	"""Comments newer than comment_time_mili, oldest first ("0" = the latest page)."""
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	cursor = as_int(p.get("comment_time_mili"), 0)
	if cursor <= 0:
		rows = store.all("SELECT * FROM comments WHERE feed_id = ? ORDER BY time_ms DESC LIMIT ?", (f["feed_id"], COMMENT_PAGE))
		rows = list(reversed(rows))
	else:
		rows = store.all("SELECT * FROM comments WHERE feed_id = ? AND time_ms > ? ORDER BY time_ms ASC", (f["feed_id"], cursor))
	counts = feed_counts(store, f["feed_id"])
	if not rows:
		raise Reply("Topic comment not found", **counts)
	counts["commentList"] = [comment_json(store, c, u["user_id"]) for c in rows]
	return "Topic comment fetched successfully", counts


def api_previouscomment(store, p):
	"""Comments older than comment_time_mili, newest first, with is_last."""
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"), is_last="1")
	if as_int(p.get("comment_id"), 0) > 0:
		need_comment(store, p.get("comment_id"), "Comment does not exists", is_last="1")
	rows = store.all("SELECT * FROM comments WHERE feed_id = ? AND time_ms < ? ORDER BY time_ms DESC LIMIT ?",
			(f["feed_id"], as_int(p.get("comment_time_mili"), 0), COMMENT_PAGE + 1))
	if not rows:
		raise Reply("Topic comment not found", is_last="1")
	return "Topic comment fetched successfully", {
		"previouscommentList": [comment_json(store, c, u["user_id"]) for c in rows[:COMMENT_PAGE]],
		"is_last": "0" if len(rows) > COMMENT_PAGE else "1",
	}


def api_commentedit(store, p):
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	counts = feed_counts(store, f["feed_id"])
	c = need_comment(store, p.get("comment_id"), "Attempt to update comment unsuccessful", **counts)
	if c["user_id"] != u["user_id"] or empty(p.get("comment_text")):
		raise Reply("Attempt to update comment unsuccessful", **counts)
	store.db.execute("UPDATE comments SET comment_text = ? WHERE comment_id = ?", (p["comment_text"], c["comment_id"]))
	push_comment_change(store, "comment_update", f, c, u["user_id"], comment_text=p["comment_text"])
	extra = {"comment_id": str(c["comment_id"]), "comment_text": p["comment_text"],
			"comment_is_first": 1 if first_comment_id(store, f["feed_id"]) == c["comment_id"] else 0}
	extra.update(counts)
	return "Comment update successfully", extra


def api_commentdelete(store, p):
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	c = need_comment(store, p.get("comment_id"), "Comment not exist", comment_id=str(p.get("comment_id", "")),
			**feed_counts(store, f["feed_id"]))
	if c["user_id"] != u["user_id"]:
		raise Reply("Attempt to delete comment unsuccessful", **feed_counts(store, f["feed_id"]))
	store.db.execute("DELETE FROM comment_likes WHERE comment_id = ?", (c["comment_id"],))
	store.db.execute("DELETE FROM comments WHERE comment_id = ?", (c["comment_id"],))
	push_comment_change(store, "comment_delete", f, c, u["user_id"], comment_text=c["comment_text"] or "",
			feed_first_comment_id=first_comment_id(store, f["feed_id"]))
	extra = {"comment_id": str(c["comment_id"]), "comment_time_mili": str(c["time_ms"]),
			"feedFirstCommentId": first_comment_id(store, f["feed_id"])}
	extra.update(feed_counts(store, f["feed_id"]))
	return "Comment delete successfully", extra


def api_insertcommentlike(store, p):
	if empty(p.get("user_id")):
		raise Reply("User id required")
	u = need_user(store, p)
	f = need_feed(store, p.get("feed_id"))
	c = need_comment(store, p.get("comment_id"), "Comment does not exists")
	if (p.get("islike") or "").strip() == "1":
		liked = store.db.execute("INSERT OR IGNORE INTO comment_likes VALUES (?,?)", (c["comment_id"], u["user_id"])).rowcount
		if liked and c["user_id"] != u["user_id"]:
			push(store, store.user(c["user_id"]), "comment_like", comment_id=str(c["comment_id"]),
					comment_score=str(like_count(store, c["comment_id"])), data=push_topic(store, f),
					user=json.dumps(user_json(store, u)))
		message = "Comment liked successfully"
	else:
		store.db.execute("DELETE FROM comment_likes WHERE comment_id = ? AND user_id = ?", (c["comment_id"], u["user_id"]))
		message = "Comment disliked successfully"
	return message, {"comment_id": str(c["comment_id"]), "comment_score": str(like_count(store, c["comment_id"]))}


def api_feedback(store, p):
	u = need_user(store, p)
	if empty(p.get("feedback")):
		raise Reply("Opps...error occurred! Please share again")
	store.db.execute("INSERT INTO feedback (user_id, feedback, time_ms) VALUES (?,?,?)",
			(u["user_id"], p["feedback"], store.now_ms()))
	return "Thanks for sharing your feedback, we appreciate it", {}


# ===== 1f. image upload (multipart) =====

def parse_multipart(content_type, body):
	"""Parts of a multipart/form-data body: name -> (filename or None, bytes)."""
	match = re.search(r'boundary="?([^";]+)"?', content_type or "")
	if not match:
		return {}
	parts = {}
	for chunk in body.split(b"--" + match.group(1).encode("latin-1")):
		if b"\r\n\r\n" not in chunk:
			continue
		head, data = chunk.split(b"\r\n\r\n", 1)
		if data.endswith(b"\r\n"):
			data = data[:-2]
		head = head.decode("utf-8", "replace")
		name = re.search(r'name="([^"]*)"', head)
		filename = re.search(r'filename="([^"]*)"', head)
		if name:
			parts[name.group(1)] = (filename.group(1) if filename else None, data)
	return parts


def upload_image(store, query, content_type, body):
	parts = parse_multipart(content_type, body)
	user_id = query.get("user_id") or (parts.get("field1", (None, b""))[1].decode("utf-8", "replace").strip())
	u = store.user(user_id)
	if u is None:
		raise Reply(NO_USER)
	if "file" not in parts or not parts["file"][1]:
		raise Reply("Image upload failed")
	name = "%d.jpg" % u["user_id"]
	with open(os.path.join(store.images, name), "wb") as f:
		f.write(parts["file"][1])
	store.db.execute("UPDATE users SET image_name = ? WHERE user_id = ?", (name, u["user_id"]))
	return "Image uploaded successfully", {"image_name": name}


# Path -> handler; each returns (message, extra keys) or raises Reply
ROUTES = {
	"checkuserexist": api_checkuserexist,
	"checkuserexistviaemail": api_checkuserexistviaemail,
	"checkusername": api_checkusername,
	"userregistrationviaemail": api_userregistrationviaemail,
	"userregistration": api_userregistration,
	"userlogout": api_userlogout,
	"forgotpassword": api_forgotpassword,
	"updatedeviceid": api_updatedeviceid,
	"updateprofile": api_updateprofile,
	"notificationstatus": api_notificationstatus,
	"userprofile": api_userprofile,
	"friendprofile": api_friendprofile,
	"friendrequest": api_friendrequest,
	"friendrequestactivity": api_friendrequestactivity,
	"discoverfriend": api_discoverfriend,
	"getUserfriendList": api_getUserfriendList,
	"userallcontact": api_userallcontact,
	"finduser": api_finduser,
	"updateusercategory": api_updateusercategory,
	"usercategory": api_usercategory,
	"getallfeed": api_getallfeed,
	"categoryfeed": api_categoryfeed,
	"previousfeed": api_previousfeed,
	"updatedfeedcount": api_updatedfeedcount,
	"getalllivefeed": api_getalllivefeed,
	"searchfeed": api_searchfeed,
	"getfeeddetail": api_getfeeddetail,
	"savefeed": api_savefeed,
	"getsavefeed": api_getsavefeed,
	"sharefeed": api_sharefeed,
	"livestatus": api_livestatus,
	"postfeedcomment": api_postfeedcomment,
	"getfeedcomments": api_getfeedcomments,
	"previouscomment": api_previouscomment,
	"commentedit": api_commentedit,
	"commentdelete": api_commentdelete,
	"insertcommentlike": api_insertcommentlike,
	"feedback": api_feedback,
	"checkversion": api_checkversion,
	"gcmdeliver": api_gcmdeliver,
}


class Handler(BaseHTTPRequestHandler):
	store = None
	protocol_version = "HTTP/1.1"

	def log_message(self, fmt, *args):
		sys.stderr.write("%s %s\n" % (self.command, self.path))

	def do_GET(self):
		self.handle_call(b"")

	def do_POST(self):
		if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
			body = b""
			while True:
				size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
				if size == 0:
					self.rfile.readline()
					break
				body += self.rfile.read(size)
				self.rfile.readline()
			return self.handle_call(body)
		length = int(self.headers.get("Content-Length") or 0)
		self.handle_call(self.rfile.read(length) if length else b"")

	def handle_call(self, body):
		url = urllib.parse.urlsplit(self.path)
		segments = [s for s in url.path.split("/") if s]
		if len(segments) >= 2 and segments[-2] == "images":
			return self.send_image(segments[-1])
		name = segments[-1] if segments else ""
		params = {}
		for k, v in urllib.parse.parse_qsl(url.query, keep_blank_values=True):
			params[k] = v
		content_type = self.headers.get("Content-Type") or ""
		if content_type.startswith("application/x-www-form-urlencoded") and body:
			for k, v in urllib.parse.parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True):
				params[k] = v
		store = self.store
		with store.lock:
			try:
				if name == "uploadimage":
					message, extra = upload_image(store, params, content_type, body)
				elif name in ROUTES:
					message, extra = ROUTES[name](store, params)
				else:
					raise Reply("Unknown request")
				reply = dict(extra, status="success", message=message)
				store.db.commit()
			except Reply as r:
				store.db.rollback()
				reply = r.body
			except Exception as e:
				store.db.rollback()
				sys.stderr.write("error in %s: %r\n" % (name, e))
				reply = {"status": "error", "message": "Server error"}
			reply["rowOffset"] = str(store.raw_offset_ms())
			reply["timezoneId"] = store.tz_name
		self.send_body(200, "application/json; charset=utf-8", json.dumps(reply).encode("utf-8"))

	def send_image(self, name):
		name = os.path.basename(urllib.parse.unquote(name))
		for folder in (self.store.images, SEED_IMAGES):
			path = os.path.join(folder, name)
			if name and os.path.isfile(path):
				with open(path, "rb") as f:
					data = f.read()
				kind = "image/png" if name.lower().endswith(".png") else "image/jpeg"
				return self.send_body(200, kind, data)
		self.send_body(404, "text/plain", b"not found")

	def send_body(self, code, content_type, data):
		self.send_response(code)
		self.send_header("Content-Type", content_type)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)


def local_zone_name():
	tz = os.environ.get("TZ", "").lstrip(":")
	if "/" in tz and not tz.startswith("/"):
		return tz
	try:
		target = os.path.realpath("/etc/localtime")
		if "zoneinfo/" in target:
			return target.split("zoneinfo/", 1)[1]
	except OSError:
		pass
	return "UTC"


def main():
	parser = argparse.ArgumentParser(description="Stand-in for the app's REST server")
	parser.add_argument("--port", type=int, required=True)
	parser.add_argument("--data", required=True, help="folder for the sqlite store and uploaded images")
	parser.add_argument("--timezone", default=None, help="time zone id for rowOffset/timezoneId (default: this machine's)")
	args = parser.parse_args()
	os.makedirs(args.data, exist_ok=True)
	Handler.store = Store(args.data, args.timezone or local_zone_name())
	server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
	server.daemon_threads = True
	print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()
