<?php // Part of a stand-in of the app's PHP server for local runs: sets a venue's password (g_name carries the venue id).
require __DIR__ . '/_db.php';

$b = body();
$pass = (string) ($b['pass'] ?? '');
if (trim($pass) === '') msg('A password is required', false);
$st = q('UPDATE tbl_getaway SET password = ? WHERE id = ?', [password_hash($pass, PASSWORD_DEFAULT), (int) ($b['g_name'] ?? 0)]);
$st->rowCount() ? msg('Password changed successfully', true) : msg('Unknown venue', false);
