/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so: empty, so that
 * OaidHelper.initLib's System.loadLibrary("msaoaidsec") loads on this host. Built by build/android.sh. */
