package com.dradatro.android.common.util.logging;

import com.dradatro.android.logging.LoggerFacade;

/**
 * Adds no members of its own; behaves exactly like LoggerFacade.
 */
@Deprecated
public class LegacyLogger extends LoggerFacade {
}
