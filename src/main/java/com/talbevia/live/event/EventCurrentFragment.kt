package com.talbevia.live.event

/** Asks the home page to show the list page at this position. */
class EventCurrentFragment(val position: Int)
