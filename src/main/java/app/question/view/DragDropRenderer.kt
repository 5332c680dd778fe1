package app.question.view

/** The options dragged into their places: shown and answered as an order of the options. */
class DragDropRenderer : OrderRenderer()
