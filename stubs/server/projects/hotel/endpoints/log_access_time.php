<?php // Part of a stand-in of the app's PHP server for local runs: records an app start.
require __DIR__ . '/_db.php';

$b = body();
q('INSERT INTO tbl_access_log (device_id, getaway_id, version_code, u_name, msisdn, at) VALUES (?, ?, ?, ?, ?, ?)',
    [(string) ($b['device_id'] ?? ''), (int) ($b['getaway_id'] ?? 0), (string) ($b['version_code'] ?? ''),
     (string) ($b['u_name'] ?? ''), (string) ($b['msisdn'] ?? ''), now()]);
msg('Logged', true);
