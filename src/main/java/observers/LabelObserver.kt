package observers

/**
 * Observes the texts of a labelled item (see app.ui.LabelProvider.setObserver).
 */
interface LabelObserver
