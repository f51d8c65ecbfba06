#!/usr/bin/env python3
"""Stand-in for the school's servers (the central server and each school's server), for running
and testing the app on this machine. Not the real service: every reply is computed from a JSON
data file loaded at start, plus what the app saves while it runs (kept in memory only).

Usage: python3 stubs/server.py <port> <data.json>     (port 0 picks a free port)
Prints "serving http://127.0.0.1:<port>/" once it listens.

Paths (every path answers GET and POST; parameters come from the query string and from an
application/x-www-form-urlencoded body, merged; API replies are HTTP 200 JSON, a refusal has
errorCode != 0 and msg):
  /schools/rk/rkmain/api/<name>      central server: usersignin, saveToken, getkidtravel
  /<prefix>/rkapi/api/<name>         school <prefix> from the data file (e.g. /school1); the
                                     login reply's kidsURLDetails[].url is http://<Host>/<prefix>
  any path ending in .png/.jpg/.jpeg the placeholder.png next to this file (e.g. /student_images/x,
                                     /<prefix>/student_images/x, /<prefix>/images/...)
  any path ending in .mp4            a tiny (not playable) mp4 file
  /staticmap?size=..&path=enc:..     the static map: placeholder.png; prints "staticmap path=<path>"
  A central call is answered from all schools; a school call from that school only.

"Today" is the server's local date. In the data file every date is an integer day offset from
today ("day": 0 is today, -1 yesterday, 3 in three days); the server formats it as each reply
needs: travel yyyy-MM-dd (compared with the travelDate asked for), diary MM/dd/yyyy, attendance
"dd MMM yyyy", notifications, messages and leave letters dd-MM-yyyy. A string date is sent as is
(leave letters saved by the app keep the dd-MM-yyyy text they were sent with).
Bus attendance (getbusattendance, getstudentdetails) and getDriverVehTravel are derived from the
"travel" records; attendance ids (headingId == attendanceId) are numbered at load.
"""
import datetime
import json
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PNG = open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "placeholder.png"), "rb").read()
MP4 = b"\0\0\0\x18ftypmp42\0\0\0\0mp42isom"
DATA = {}
TOKENS = {}


def day(v, fmt):
    if isinstance(v, int):
        return (datetime.date.today() + datetime.timedelta(days=v)).strftime(fmt)
    return v


def refuse(msg, **extra):
    return dict(errorCode=1, msg=msg, **extra)


def schools(school):
    return [school] if school else DATA["schools"]


def find_student(p, school):
    for s in schools(school):
        for k in s["students"]:
            if str(k["studentId"]) == p.get("studentId"):
                return s, k
    return None, None


def of(school, key, kid):
    return [r for r in school.get(key, []) if r["studentId"] == kid["studentId"]]


def newest(rows):
    return sorted(rows, key=lambda r: (r["day"], r.get("time", "")), reverse=True)


def travel(school, kid, date, ttype):
    for t in of(school, "travel", kid):
        if day(t["day"], "%Y-%m-%d") == date and t["travelType"] == ttype:
            return t
    return None


def locations(t):
    # newest first, as the app lists them: last report at the top, boarding at the bottom
    date = day(t["day"], "%Y-%m-%d")
    return [dict(location=l["location"], travelDate=date + " " + l["time"],
                 latitude=l["latitude"], longitude=l["longitude"]) for l in reversed(t["locations"])]


def bus_day(school, kid, date):
    row = dict(travelDate=date)
    for leg, ttype in (("pickup", "PICKUP"), ("drop", "DROP")):
        t = travel(school, kid, date, ttype) or {}
        for f in ("InTime", "InLocation", "OutTime", "OutLocation"):
            row[leg + f] = t.get(f[0].lower() + f[1:], "")
    return row


def note(r, kind):
    return {"heading": r["heading"], "content": r["content"],
            kind + "Date": day(r["day"], "%d-%m-%Y"), kind + "Time": r["time"]}


def usersignin(p, school, host):
    parent = next((x for x in DATA["parents"] if x["email"] == p.get("email")), None)
    if not parent or parent["passCode"] != p.get("passCode"):
        return refuse("Invalid email or passcode", name="")
    urls = [dict(schoolId=s["schoolId"], url="http://%s/%s" % (host, s["prefix"]))
            for s in DATA["schools"] if any(k["email"] == parent["email"] for k in s["students"])]
    if not urls:
        return refuse("No kids registered for this email", name=parent["name"])
    return dict(errorCode=0, msg="Login successful", name=parent["name"], kidsURLDetails=urls)


def saveToken(p, school, host):
    if not any(x["email"] == p.get("email") for x in DATA["parents"]):
        return refuse("Unknown email")
    TOKENS[p["email"]] = p.get("token", "")
    return dict(errorCode=0, msg="Token saved")


def getkids(p, school, host):
    kids = [dict(studentId=k["studentId"], admissionNo=k["admissionNo"], name=k["name"],
                 photo=k["photo"], standard=k["standard"], section=k["section"],
                 schoolName=s["name"], implementationType=k["implementationType"])
            for s in schools(school) for k in s["students"] if k["email"] == p.get("email")]
    return dict(errorCode=0, kids=kids) if kids else refuse("No kids found")


def getstudentdetails(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    att = of(s, "attendance", k)
    today = [a for a in att if a["day"] == 0]
    student = dict(studentId=k["studentId"], name=k["name"], classId=k["classId"],
                   photo=k["photo"], implementationType=k["implementationType"],
                   totalWorkingDays=len(att),
                   totalAttendance=len([a for a in att if a["attendance"] == "Present"]),
                   notifications=[note(n, "notification") for n in newest(of(s, "notifications", k))[:2]],
                   messages=[note(m, "message") for m in newest(of(s, "messages", k))[:2]],
                   busAttendance=bus_day(s, k, day(0, "%Y-%m-%d")),
                   attendances={} if not today else dict(attendanceId=today[0]["attendanceId"],
                                                         inTime=today[0]["inTime"],
                                                         outTime=today[0]["outTime"]))
    student["class"] = k["standard"] + " " + k["section"]
    return dict(errorCode=0, student=student)


def getstudentattendance(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    rows = [dict(headingId=a["attendanceId"], logDate=day(a["day"], "%a, %d %b %Y"), count=1,
                 attendance=[dict(attendanceId=a["attendanceId"], inTime=a["inTime"],
                                  outTime=a["outTime"], attendanceDate=day(a["day"], "%d %b %Y"),
                                  attendance=a["attendance"], notes=a.get("notes") or "null")])
            for a in newest(of(s, "attendance", k))]
    return dict(errorCode=0, attendances=rows)


def getStudentTravel(p, school, host):
    s, k = find_student(p, school)
    t = k and travel(s, k, p.get("travelDate"), p.get("travelType"))
    if not t:
        return refuse("No data found")
    return dict(errorCode=0, students=[dict(outLocation=t["outLocation"], locations=locations(t))])


def getkidtravel(p, school, host):
    s, k = find_student(p, school)
    t = k and travel(s, k, p.get("travelDate"), p.get("travelType"))
    if not t:
        return refuse("No data found", kids=[])
    staff = next(x for x in s["staff"] if x["staffId"] == t["staffId"])
    kid = dict(studentId=k["studentId"], admissionNo=k["admissionNo"], staffId=str(t["staffId"]),
               staffName=staff["staffName"], phone=staff["phone"], name=k["name"], photo=k["photo"],
               standard=k["standard"], section=k["section"], schoolName=s["name"],
               travelDate=p["travelDate"], travelType=t["travelType"], inTime=t["inTime"],
               outTime=t["outTime"], inLocation=t["inLocation"], outLocation=t["outLocation"],
               locations=locations(t))
    return dict(errorCode=0, kids=[kid])


def getbusattendance(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    dates = sorted({day(t["day"], "%Y-%m-%d") for t in of(s, "travel", k)}, reverse=True)
    return dict(errorCode=0, busAttendance=[bus_day(s, k, d) for d in dates])


def getDriverVehTravel(p, school, host):
    rows = [dict(studentId=str(t["studentId"]), staffId=str(t["staffId"]), vehicleId=str(t["vehicleId"]),
                 travelType=t["travelType"], stulat=str(t["locations"][-1]["latitude"]),
                 stulng=str(t["locations"][-1]["longitude"]))
            for s in schools(school) for t in s.get("travel", [])
            if t["day"] == 0 and t["travelType"] == p.get("travelType") and t["locations"]]
    return dict(errorCode="0", students=rows)


def getdailytimetable(p, school, host):
    for s in schools(school):
        if p.get("classId") in s.get("timetables", {}):
            return dict(errorCode=0, timeTable=s["timetables"][p["classId"]])
    return refuse("No timetable for this class")


def getdiary(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    events = [dict(eventId=e["eventId"], date=day(e["day"], "%m/%d/%Y"), eventName=e["eventName"],
                   details=e["details"], imageCount=len(e["images"]), videoCount=len(e["videos"]),
                   eventImages=[dict(eventBannerId=e["eventId"] * 100 + i, bannerImage=f)
                                for i, f in enumerate(e["images"], 1)],
                   eventVideos=[dict(eventBannerId=e["eventId"] * 100 + 50 + i, bannerVideo=f)
                                for i, f in enumerate(e["videos"], 1)])
              for e in s.get("events", [])]
    return dict(errorCode=0, events=events)


def getLeaveLetter(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    leave = [dict(reason=l["reason"], details=l["details"], fromDate=day(l["fromDate"], "%d-%m-%Y"),
                  toDate=day(l["toDate"], "%d-%m-%Y"), approvalStatus=l["approvalStatus"])
             for l in reversed(of(s, "leaveLetters", k))]
    return dict(errorCode=0, msg="", leave=leave)


def saveLeaveLetter(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    s.setdefault("leaveLetters", []).append(dict(
        studentId=k["studentId"], reason=p.get("reason", ""), details=p.get("details", ""),
        fromDate=p.get("fromDate", ""), toDate=p.get("toDate", ""), approvalStatus="PENDING"))
    return dict(errorCode=0, msg="Leave letter sent")


def getMarksCards(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    return dict(errorCode=0, marksCard=[dict(marksCard=m["marksCard"], markscardId=str(m["markscardId"]),
                                             examType=m["examType"]) for m in of(s, "marksCards", k)])


def getNotifications(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found")
    return dict(errorCode=0, notifications=[note(n, "notification") for n in newest(of(s, "notifications", k))])


def getMessages(p, school, host):
    s, k = find_student(p, school)
    if not k:
        return refuse("Student not found", messages=[])
    return dict(errorCode=0, messages=[dict(note(m, "message"), msgType=m["msgType"])
                                       for m in newest(of(s, "messages", k))])


CENTRAL = ("usersignin", "saveToken", "getkidtravel")
CALLS = {f.__name__: f for f in (usersignin, saveToken, getkids, getstudentdetails, getstudentattendance,
                                 getStudentTravel, getkidtravel, getbusattendance, getDriverVehTravel,
                                 getdailytimetable, getdiary, getLeaveLetter, saveLeaveLetter,
                                 getMarksCards, getNotifications, getMessages)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        p = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        n = int(self.headers.get("Content-Length") or 0)
        if n:
            p.update(urllib.parse.parse_qsl(self.rfile.read(n).decode("utf-8"), keep_blank_values=True))
        parts = url.path.strip("/").split("/")
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        if url.path.rstrip("/") == "/staticmap":
            print("staticmap path=" + p.get("path", ""), flush=True)
            return self.send(200, "image/png", PNG)
        if url.path.lower().endswith((".png", ".jpg", ".jpeg")):
            return self.send(200, "image/png", PNG)
        if url.path.lower().endswith(".mp4"):
            return self.send(200, "video/mp4", MP4)
        school = next((s for s in DATA["schools"] if parts[:3] == [s["prefix"], "rkapi", "api"]), None)
        central = parts[:4] == ["schools", "rk", "rkmain", "api"]
        name = parts[-1]
        if not (school and len(parts) == 4 or central and len(parts) == 5):
            return self.send(404, "application/json", b'{"errorCode":1,"msg":"Not found"}')
        if name in CALLS and (school or name in CENTRAL):
            reply = CALLS[name](p, school, host)
        else:
            reply = refuse("Unknown call " + name)
        self.send(200, "application/json", json.dumps(reply).encode("utf-8"))

    do_POST = do_GET

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port, path = int(sys.argv[1]), sys.argv[2]
    with open(path, encoding="utf-8") as f:
        DATA.update(json.load(f))
    for s in DATA["schools"]:
        for i, a in enumerate(s.get("attendance", []), 1):
            a.setdefault("attendanceId", i)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
