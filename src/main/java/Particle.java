/**
 * Stores integer position and velocity and reflects the velocity off a circle around a point in
 * 8-bit fixed point; normalizeSigns mirrors negative axes and records them in flags, and
 * restoreSigns undoes exactly those mirrors.
 */
public class Particle {
  
  public int posX, posY;
  public int velX, velY;
  public int mass;
  public byte flags;
  public int drag;
  
  public Particle(int x, int y, int m) {
    posX = x;
    posY = y;
    velX = velY = 0;
    mass = m;
    drag = 0;
  }
  
  public void normalizeSigns() {
    if (posX < 0) {
      posX = -posX; velX = -velX; flags |= 1;
    }
    if (posY < 0) {
      posY = -posY; velY = -velY; flags |= 2;
    }
  }
  
  public void restoreSigns() {
    if ((flags & 1) != 0) { posX = -posX; velX = -velX; }
    if ((flags & 2) != 0) { posY = -posY; velY = -velY; }
    flags &= ~3;  // clear sign flags
  }
  
  public boolean isWithinRadius(int x, int y) {
    // Halving both offsets shrinks the squared distance fourfold, so this accepts offsets up to
    // twice the reach that bounceOff uses with the same threshold.
    int distanceX = (posX - x) / 2;
    int distanceY = (posY - y) / 2;
    int square = distanceX * distanceX + distanceY * distanceY;
    return ((square <= 1638400));
  }

  public boolean bounceOff(int x, int y) {

    if (velX == 0 && velY == 0)
      return false;

    int distanceX = posX - x;
    int distanceY = posY - y;
    int pX2 = distanceX * distanceX;
    int pY2 = distanceY * distanceY;
    int square = pX2 + pY2;
    // Zero distance is rejected because mu would otherwise divide by zero below.
    if (square > 1638400 || square == 0)
      return false;

    int dot = distanceX * velX + distanceY * velY;
    if (dot > 0)
      // particle is flying away from circle center
      return false;

    int mu = pX2 + pY2;
    // Example: offset (10,0) and velocity (-4,2) give cosAlpha -256 and sinAlpha 0, so the
    // velocity becomes (4,2).
    int cosAlpha = ((pY2 - pX2) << 8) / mu;
    int sinAlpha = ((-2 * distanceX * distanceY) << 8) / mu;
    // VEL' = [cos(alpha), sin(alpha)]
    //        [sin(alpha),-cos(alpha)] * VEL
    int xv = velX;
    velX = (xv * cosAlpha + velY * sinAlpha) >> 8;
    velY = (xv * sinAlpha - velY * cosAlpha) >> 8;
    return true;
  }
}
