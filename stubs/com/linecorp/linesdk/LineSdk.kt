// Stand-in for LINE Login (not the real SDK): result codes, profile and credential of a login.
package com.linecorp.linesdk

enum class LineApiResponseCode { SUCCESS, CANCEL, INTERNAL_ERROR }

class LineProfile(val userId: String, val displayName: String)

class LineAccessToken(val tokenString: String)

class LineCredential(val accessToken: LineAccessToken)

class LineApiError(val message: String?)
