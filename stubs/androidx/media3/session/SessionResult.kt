// Stand-in for androidx.media3.session.SessionResult: the result codes the service returns.
package androidx.media3.session

object SessionResult {
  const val RESULT_SUCCESS = 0
  const val RESULT_ERROR_NOT_SUPPORTED = -6
}
