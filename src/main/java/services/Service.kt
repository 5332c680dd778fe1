package services

/**
 * A service of the app, looked up through Koin.
 */
interface Service
