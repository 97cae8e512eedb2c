package com.ralnelin.facebook.whatsapp.instagram.mediadownloader

object ViewIds {
    val downloadsToolbar = R.id.downloadsToolbar
    val banner_container = R.id.banner_container
    val fileRecyclerView = R.id.fileRecyclerView
    val emptyStateDownloads = R.id.emptyStateDownloads
}
