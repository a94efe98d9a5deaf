<!DOCTYPE html>
<!-- Stand-in for the payment portal's gateway page (a billing service, not rebuilt): it takes no
     payment and answers every transaction as not paid, through the app's android.ResponseReturn.
     A Paytm order (app_no, mid, txnToken) gets Paytm's response fields as JSON; any other payment
     string (appNo|service|childService|amount|txnId) gets the portal's answer with status N. -->
<html>
<head><meta charset="utf-8"><title>Payment Gateway</title></head>
<body>
<p>This payment gateway is a stand-in: no payment is taken, the transaction is not paid.</p>
<script>
var query = new URLSearchParams(location.search);
var appNo = query.get('app_no') || '';
var answer;
if (query.get('txnToken')) {
  answer = JSON.stringify({ORDERID: appNo, MID: query.get('mid'), STATUS: 'TXN_FAILURE', RESPCODE: '227',
    RESPMSG: 'Transaction not paid', TXNAMOUNT: '', BANKTXNID: '', BANKNAME: '', PAYMENTMODE: ''});
} else {
  var fields = appNo.split('|');
  while (fields.length < 5) fields.push('');
  answer = fields.slice(0, 5).join('|') + '|N';
}
if (window.android) {
  android.ResponseReturn(answer);
}
</script>
</body>
</html>
