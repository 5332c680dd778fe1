package app.helpers

/** The assignment screen's answer preview; only its creation, which CoreUtils calls, for now. */
class AnswerPreviewView
