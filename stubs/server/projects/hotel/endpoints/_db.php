<?php // Part of a stand-in of the app's PHP server for local runs: shared store, request and reply helpers.

// The store is stubs/server/data/hotel.sqlite (or $HOTEL_DB), made from stubs/server/seed.sql on first use.
function db() {
    static $pdo = null;
    if ($pdo) return $pdo;
    $file = getenv('HOTEL_DB') ?: __DIR__ . '/../../../data/hotel.sqlite';
    $fresh = !file_exists($file);
    $pdo = new PDO('sqlite:' . $file, null, null, [
        PDO::ATTR_ERRMODE => PDO::ERRMODE_EXCEPTION,
        PDO::ATTR_DEFAULT_FETCH_MODE => PDO::FETCH_ASSOC,
    ]);
    if ($fresh) $pdo->exec(file_get_contents(__DIR__ . '/../../../seed.sql'));
    return $pdo;
}

function q($sql, $args = []) {
    $st = db()->prepare($sql);
    $st->execute($args);
    return $st;
}

function setting($k) {
    return q('SELECT v FROM settings WHERE k = ?', [$k])->fetchColumn();
}

function now() {
    return date('Y-m-d H:i:s');
}

// The JSON body (or, for multipart posts, the JSON text of the named part) as an array.
function body($part = null) {
    $raw = $part === null ? file_get_contents('php://input') : ($_POST[$part] ?? '');
    $b = json_decode($raw, true);
    return is_array($b) ? $b : [];
}

function reply($data) {
    header('Content-Type: application/json; charset=utf-8');
    echo json_encode($data, JSON_UNESCAPED_SLASHES | JSON_UNESCAPED_UNICODE);
    exit;
}

function msg($message, $success) {
    reply(['message' => $message, 'success' => (bool) $success]);
}

// Adds or replaces the review of item $id by $b['msisdn']; kind 'g' is a getaway, 'e' an event.
function save_review($kind, $b) {
    $d = is_array($b['data'] ?? null) ? $b['data'] : [];
    $id = (int) ($b['item_id'] ?? 0);
    $msisdn = trim((string) ($b['msisdn'] ?? ''));
    $text = trim((string) ($d['text'] ?? ''));
    $rating = (int) ($d['rating'] ?? 0);
    $table = $kind === 'g' ? 'tbl_getaway' : 'tbl_event';
    if (!q("SELECT 1 FROM $table WHERE id = ?", [$id])->fetchColumn()) msg('Item not found', false);
    if ($text === '' || $rating < 1 || $rating > 5) msg('A comment and a rating of 1 to 5 are required', false);
    $date = (string) ($d['date'] ?? '') ?: (string) round(microtime(true) * 1000);
    q('INSERT OR REPLACE INTO tbl_review (kind, item_id, msisdn, date, user, text, rating) VALUES (?, ?, ?, ?, ?, ?, ?)',
        [$kind, $id, $msisdn, $date, (string) ($d['user'] ?? ''), $text, $rating]);
    if ($kind === 'g') {
        // The new last_update is later than any in the table (even within the same second), so the
        // app, which asks for rows newer than its newest, always gets this row.
        $max = (string) q('SELECT MAX(last_update) FROM tbl_getaway')->fetchColumn();
        $t = max(now(), date('Y-m-d H:i:s', strtotime($max) + 1));
        q("UPDATE tbl_getaway SET rating = (SELECT ROUND(AVG(rating), 1) FROM tbl_review WHERE kind = 'g' AND item_id = ?),
           last_update = ? WHERE id = ?", [$id, $t, $id]);
    }
    msg('Review saved. Thank you!', true);
}

// [{"msisdn", "comment": {date, user, text, rating}}], oldest first (the app lists them newest first).
function list_reviews($kind) {
    $rows = q('SELECT msisdn, date, user, text, rating FROM tbl_review WHERE kind = ? AND item_id = ? ORDER BY date, rowid',
        [$kind, (int) (body()['id'] ?? 0)])->fetchAll();
    $out = [];
    foreach ($rows as $r) {
        $m = (string) $r['msisdn'];
        unset($r['msisdn']);
        $out[] = ['msisdn' => $m, 'comment' => array_map('strval', $r)];
    }
    reply($out);
}

// Event rows as the app reads them: description is JSON text holding all six keys as strings.
const EVENT_SQL = 'SELECT e.id, e.media, e.status, g.g_name, e.tbl_event_type_id, e.description
    FROM tbl_event e JOIN tbl_getaway g ON g.id = e.getaway_id';

function event_row($r) {
    $d = json_decode($r['description'], true) ?: [];
    $desc = [];
    foreach (['e_name', 'e_desc', 'e_time_from', 'e_time_to', 'e_charges', 'e_other_info'] as $k)
        $desc[$k] = (string) ($d[$k] ?? '');
    $r['description'] = json_encode($desc, JSON_UNESCAPED_SLASHES | JSON_UNESCAPED_UNICODE);
    $r['media'] = (string) $r['media'];
    return $r;
}

// Adds an event/deal, or updates the venue's own one when is_edit; $media null keeps the old image,
// else the uploaded file $tmp is saved as media/events/$media once the request is found valid.
function save_event($b, $media = null, $tmp = null) {
    $desc = is_array($b['description'] ?? null) ? $b['description'] : [];
    $gid = (int) ($b['getaway_id'] ?? 0);
    $type = (int) ($b['tbl_event_type_id'] ?? 0);
    if (trim((string) ($desc['e_name'] ?? '')) === '') msg('A name is required', false);
    if (!q('SELECT 1 FROM tbl_getaway WHERE id = ?', [$gid])->fetchColumn()) msg('Unknown venue', false);
    if (!q('SELECT 1 FROM tbl_event_type WHERE id = ?', [$type])->fetchColumn()) msg('Unknown type', false);
    $edit = !empty($b['is_edit']);
    $id = (int) ($b['id'] ?? 0);
    if ($edit && !q('SELECT 1 FROM tbl_event WHERE id = ? AND getaway_id = ?', [$id, $gid])->fetchColumn()) msg('Item not found', false);
    if ($tmp && !move_uploaded_file($tmp, __DIR__ . '/../media/events/' . $media)) msg('The image could not be saved', false);
    $text = event_row(['description' => json_encode($desc), 'media' => ''])['description'];
    if ($edit) {
        q('UPDATE tbl_event SET description = ?, media = COALESCE(?, media), last_update = ? WHERE id = ?', [$text, $media, now(), $id]);
        msg('Updated successfully', true);
    }
    q('INSERT INTO tbl_event (getaway_id, tbl_event_type_id, description, media, status, last_update) VALUES (?, ?, ?, ?, 1, ?)',
        [$gid, $type, $text, (string) $media, now()]);
    msg('Posted successfully', true);
}
