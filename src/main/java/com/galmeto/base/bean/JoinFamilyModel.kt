package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply to joining a family. No screen reads its fields yet.
 */
class JoinFamilyModel : Serializable
