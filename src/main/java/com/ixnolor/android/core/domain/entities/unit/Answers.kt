package com.ixnolor.android.core.domain.entities.unit

/** The answers given to a question, handed to its renderer. */
interface Answers
