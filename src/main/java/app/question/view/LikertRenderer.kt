package app.question.view

/** Each statement (child question) rated on the question's scale, as a match of statements to scale points. */
class LikertRenderer : MatchRenderer()
