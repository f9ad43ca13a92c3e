<?php // Part of a stand-in of the app's PHP server for local runs: a venue's event/deal counts and the device of its previous login.
require __DIR__ . '/_db.php';

$id = (int) (body()['id'] ?? 0);
$out = [];
foreach (['events' => 1, 'deals' => 2] as $name => $type)
    foreach (['active' => 1, 'inactive' => 0] as $state => $status)
        $out["{$state}_$name"] = (string) q('SELECT COUNT(*) FROM tbl_event WHERE getaway_id = ? AND tbl_event_type_id = ? AND status = ?',
            [$id, $type, $status])->fetchColumn();
$g = q('SELECT last_login_info, prev_login_info FROM tbl_getaway WHERE id = ?', [$id])->fetch() ?: [];
$out['last_login'] = ($g['prev_login_info'] ?? null) ?: (($g['last_login_info'] ?? null) ?: '{"device_id":""}');
reply($out);
