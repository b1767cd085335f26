package com.ixravia.appbase.base

/**
 * Base of every repository.
 */
abstract class RepositoryBase
