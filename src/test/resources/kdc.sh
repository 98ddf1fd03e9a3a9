#!/bin/sh
# Test KDC: makes realm $3 in directory $1 with principals alice (password secret) and HTTP/localhost,
# then runs krb5kdc on 127.0.0.1 port $2 in the foreground.
set -e
PATH=$PATH:/usr/sbin
d=$1; export KRB5_CONFIG=$d/krb5.conf KRB5_KDC_PROFILE=$d/kdc.conf
printf '[libdefaults]\n default_realm = %s\n[realms]\n %s = {\n  kdc = 127.0.0.1:%s\n }\n' $3 $3 $2 >$KRB5_CONFIG
printf '[kdcdefaults]\n kdc_listen = 127.0.0.1:%s\n kdc_tcp_listen = 127.0.0.1:%s\n[realms]\n %s = {\n  database_name = %s/db\n  key_stash_file = %s/stash\n }\n[logging]\n kdc = FILE:%s/kdc.log\n' $2 $2 $3 $d $d $d >$KRB5_KDC_PROFILE
kdb5_util create -s -r $3 -P master >/dev/null
kadmin.local -r $3 -q 'addprinc -pw secret alice' >/dev/null
kadmin.local -r $3 -q 'addprinc -randkey HTTP/localhost' >/dev/null
exec krb5kdc -n -r $3
