package course.submission

/**
 * What a submission carries besides its text, such as an uploaded file.
 */
interface SubmissionPayload
