package com.telrenix.Tool.Service;

import com.telrenix.Tool.BaseClass.Context.BaseService;

/**
 * Knock detection service. MainActivity only creates its intent and stops it; nothing starts it.
 */
public class KnockDetectService extends BaseService {
}
