// Stand-in for the Crashlytics kit of Fabric, a crash-reporting service: not rebuilt here.
package com.crashlytics.android

class Crashlytics
