<?php // Part of a stand-in of the app's PHP server for local runs: venue login; answers the previous login time (now on a first login).
require __DIR__ . '/_db.php';

$b = body();
$g = q('SELECT id, g_name, password, last_login, last_login_info FROM tbl_getaway WHERE g_name = ?', [(string) ($b['g_name'] ?? '')])->fetch();
$pass = (string) ($b['pass'] ?? '');
$ok = $g && ($g['password'] === null ? hash_equals($g['g_name'], $pass) : password_verify($pass, $g['password']));
if (!$ok) msg('Wrong login ID or password', false);

$info = json_decode((string) ($b['curr_login'] ?? ''), true) ?: [];
$info = json_encode(['device_id' => (string) ($info['device_id'] ?? ''), 'user' => (string) ($info['user'] ?? ''),
    'msisdn' => (string) ($info['msisdn'] ?? '')]);
$now = now();
q('UPDATE tbl_getaway SET prev_login = last_login, prev_login_info = last_login_info, last_login = ?, last_login_info = ? WHERE id = ?',
    [$now, $info, $g['id']]);
msg($g['last_login'] ?? $now, true);
