// Stand-in for Firebase Cloud Messaging's RemoteMessage (not the real SDK): only the type, which the SDK's push callback names.
package com.google.firebase.messaging

class RemoteMessage
