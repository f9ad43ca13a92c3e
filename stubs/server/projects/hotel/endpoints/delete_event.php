<?php // Part of a stand-in of the app's PHP server for local runs: deactivates an event/deal, or reactivates it with is_reactivation.
require __DIR__ . '/_db.php';

$b = body();
$on = !empty($b['is_reactivation']);
$st = q('UPDATE tbl_event SET status = ?, last_update = ? WHERE id = ?', [$on ? 1 : 0, now(), (int) ($b['id'] ?? 0)]);
$st->rowCount() ? msg($on ? 'Activated successfully' : 'Deactivated successfully', true) : msg('Item not found', false);
