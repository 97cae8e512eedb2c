// Stand-in for the Answers kit of Fabric, an analytics service: not rebuilt here.
package com.crashlytics.android.answers

class Answers
