package xi

/** The discussions use case under the name the comment screen's view model gives it. */
typealias ReplyUseCase = usecases.DiscussionsUseCase
